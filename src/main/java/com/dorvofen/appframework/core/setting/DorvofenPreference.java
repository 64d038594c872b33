/*
 * A Preference that can report long presses. Setting a listener marks it long-clickable, and each
 * bind either attaches this object as the row's long-click listener or clears it.
 */
package com.dorvofen.appframework.core.setting;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.view.View;

public class DorvofenPreference extends Preference implements View.OnLongClickListener {

    private boolean isLongClickAble = false;

    private OnLongPreferenceClickListener mCallback;

    public DorvofenPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Clearing the listener when long click is off keeps a reused row view from keeping
        // another preference's handler.
        holder.itemView.setOnLongClickListener(!isLongClickAble ? null : this);
    }


    @Override
    public boolean onLongClick(View view) {
        mCallback.onLongPreferenceClick(this);
        // Returning false leaves the long press unconsumed.
        return false;
    }

    public void setOnLongPreferenceClickListener(OnLongPreferenceClickListener callback) {
        mCallback = callback;
        // Takes effect at the next bind, when onBindViewHolder attaches this object to the row.
        isLongClickAble = true;
    }


    public interface OnLongPreferenceClickListener {
        void onLongPreferenceClick(DorvofenPreference preference);
    }


}
