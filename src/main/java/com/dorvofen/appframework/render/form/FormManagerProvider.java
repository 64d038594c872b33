package com.dorvofen.appframework.render.form;

import android.support.annotation.NonNull;

/**
 * Lets containers expose their FormManager without going through the deprecated singleton
 * accessor.
 */
public interface FormManagerProvider {
    /**
     * Allows classes that hold an instance of {@link FormManager} to provide it to callers of this method.
     * This should not do any heavy lifting, simply the member variable providing the FormManager instance.
     * @return The instance of {@link FormManager} that the container class wants to provide.
     */
    @NonNull FormManager onGetFormManagerInstance();
}
