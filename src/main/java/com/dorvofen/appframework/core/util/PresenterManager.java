package com.dorvofen.appframework.core.util;

import android.support.annotation.NonNull;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;

/**
 * Utility class for managing MVP presenter instances. This handles choosing whether a
 * presenter is dependent or independent.
 */
public class PresenterManager {

    /**
     * Allows to specify a presenter as being dependent or independent, independent presenters
     * will get new instances every time they're requested, as opposed to dependent presenters
     * which will always get the common/shared instance
     */
    public interface AppFrameworkPresenter {

        /**
         * Indicates whether or not this presenter should be independent
         * @return <code>true</code> if a new instance should be created on each request
         */
        boolean shouldBeIndependent();
    }

    /**
     * Handles returning an appropriate instance of a presenter
     * @param presenterClazz class of the presenter we need in order to check if this module is registered
     * @param defaultClazz class of the presenter that will be used in case the module is not registered
     * @param <T> presenter type
     * @return instance of the desired presenter
     */
    @NonNull
    public static <T> T getPresenter(Class<T> presenterClazz, Class<? extends T> defaultClazz) {
        T presenter = null;
        // A null module means the presenter type is not registered, so the default class is used.
        AbsAppFrameworkModule presenterBase = AppFrameworkManager.getInstance().getModule(presenterClazz);
        try {
            if (presenterBase == null) {
                // We don't have this module plugged in so let's create a default one
                presenter = defaultClazz.newInstance();
            } else {
                // We do have a module and we need to determine if we need an independent or dependent one
                if (presenterBase instanceof AppFrameworkPresenter && ((AppFrameworkPresenter)presenterBase).shouldBeIndependent()) {
                    LogWrap.d("Creating new instance of presenter class [" + presenterBase.getClass().getSimpleName());
                    // The new instance is created by reflection, so it does not carry the
                    // registered module's state.
                    presenter = (T) presenterBase.getClass().newInstance();
                } else {
                    LogWrap.d("Using AppFramework module for presenter. [" + presenterBase.getClass().getSimpleName() + "]");
                    // not independent, so the shared module instance is used
                    presenter = (T) presenterBase;
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return presenter;
    }
}
