package com.dorvofen.appframework.msgcenter.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorvofen.locationmessaging.entities.AttributeMetadataItem;

import java.util.List;

/**
 * MVP Contract class to guide implementation of the attribute list
 */
public interface AttributeListContract {

    /**
     * User actions that the View must pass to the Presenter.
     */
    interface Presenter {
        /**
         * Binds the presenter to the given view
         * @param view to bind this presenter to
         */
        void onBindList(@NonNull View view);

        /**
         * Unbind this presenter to the data and view layers
         */
        void unbindList();

        /**
         * Called when the app wants to show a list of the attributes.
         * @param activity The activity context for the call.
         */
        void onShowAttributeList(@NonNull Context activity);

        /**
         * Called when a list item is clicked with a given tag
         * @param tag The tag for the list attribute item clicked
         */
        void onListAttributeClicked(@NonNull String tag);
    }

    /**
     * Actions that the Presenter can take on the View
     */
    interface View {

        /**
         * Called when the presenter first loads the attributes
         * @param attributes List of attributes
         */
        void onAttributesLoaded(List<AttributeMetadataItem> attributes);

        /**
         * Called when there are no attributes returned
         */
        void onNoAttributes();
    }
}
