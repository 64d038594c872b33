package com.dorvofen.appframework.msgcenter.ui;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * MVP Contract class to guide implementation of the attribute detail
 */
public interface AttributeDetailContract {

    /**
     * User actions that the View must pass to the Presenter.
     */
    interface Presenter {
        /**
         * Binds the presenter to the given view
         * @param view to bind this presenter to
         */
        void onBindDetailView(@NonNull View view, @NonNull String attribute);

        /**
         * Unbind this presenter to the data and view layers
         */
        void unbindDetailView();
    }

    /**
     * Actions that the Presenter can take on the View
     */
    interface View {

        /**
         * Returns the string that represents "none" of this attribute in order to opt out
         * properly.
         * @return String that represents none in a cloud service. An empty string may be used
         *         for other services.
         */
        String getNoneString();

        /**
         * Called when the list detail for an attribute has been loaded
         * @param values List of string attribute values
         */
        void onAttributeLoaded(List<String> values, String attribute);

        /**
         * Called when the user has updated their attributes setting detail and needs a confirmation
         * screen.
         */
        void onAttributeUpdated();
    }
}
