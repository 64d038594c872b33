/*
 * Finds the object a fragment should call back to: its parent fragment if that implements the
 * requested type, otherwise its activity if that does, otherwise null; a non-matching parent
 * fragment doesn't stop the activity check.
 */
package com.dorvofen.appframework.core.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentUtils {

    public static <T> T getParent(Fragment frag, Class<T> callbackInterface) {
        T parent = null;
        Fragment parentFragment = frag.getParentFragment();
        if (parentFragment != null && callbackInterface.isInstance(parentFragment)) {
            parent = (T) parentFragment;
        } else {
            parent = null;
            FragmentActivity parentActivity = frag.getActivity();
            if (parentActivity != null && callbackInterface.isInstance(parentActivity)) {
                parent = (T) parentActivity;
            }
        }
        return parent;
    }
}
