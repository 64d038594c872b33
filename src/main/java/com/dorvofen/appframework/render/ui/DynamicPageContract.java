package com.dorvofen.appframework.render.ui;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;

import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.render.model.DynPage;

/**
 * MVP pattern interface defining an contracts for framework dynamic pages.
 */
public interface DynamicPageContract {

    /**
     * Presenter bound to a page identifier and a loader manager, and unbound when the view goes
     * away.
     */
    public interface DynamicPagePresenter extends PresenterManager.AppFrameworkPresenter {

        void onBind(String page, @NonNull LoaderManager supportLoaderManager, DynamicPageContract uiAction);

        void unBind();
        
        /**
         * Reports whether this presenter may be cloned.
         */
        public boolean isCloneable();
    }

    /**
     * A page table cursor
     * 
     * @param cursor
     *            page table cursor
     */
    void onPageTableContent(Cursor cursor);

    /**
     * Page content data. Will be called once a tab clicked
     * 
     * @param cursor
     *            page content data
     */
    void onPageContent(Cursor cursor);

    /**
     * An empty page
     */
    void onEmptyPage();

    /**
     * A page title
     * 
     * @param title
     *            page title
     */
    void onPageTitle(String title);

    /**
     * Method that returns the selected Page details.
     * 
     * @param page Dynamic Page object.
     */
    void onPageDetails(DynPage page);
}
