/*
 * A task that can run and can also be written to a Parcel.
 */
package com.dorvofen.core.internal;

import android.annotation.SuppressLint;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public interface CoreRunnable extends Runnable, Parcelable {
    // Empty interface
}
