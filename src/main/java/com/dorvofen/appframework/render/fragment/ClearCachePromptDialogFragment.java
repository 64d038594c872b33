/*
 * Shows a cancel/OK prompt built in onCreateDialog; only OK acts, and nothing is cleared until the
 * user confirms.
 */
package com.dorvofen.appframework.render.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.dorvofen.appframework.core.setting.SettingsSessionCache;
import com.dorvofen.appframework.render.R;

/**
 * Asks before clearing the cached data of every module and restarting the app.
 */
public class ClearCachePromptDialogFragment extends DialogFragment {

	public static ClearCachePromptDialogFragment newInstance() {
		return new ClearCachePromptDialogFragment();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.appframe__render__clear_cache_prompt)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The work is done by the SettingsSessionCache singleton, given the
						// hosting activity.
						SettingsSessionCache.getInstance().clearDataCacheRestart(getActivity());
					}
				})
				.create();
	}
}
