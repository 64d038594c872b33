package com.dorvofen.appframework.render.fragment;

import android.content.DialogInterface;

/**
 * Shows why the app could not start (bootstrap or content sync failed); closing it closes the
 * splash screen.
 */
public class BootstrapErrorDialogFragment extends ErrorDialogFragment {

	public static BootstrapErrorDialogFragment getInstance(String message) {
		BootstrapErrorDialogFragment frag = withMessage(new BootstrapErrorDialogFragment(), message);
		// Not cancelable, so only OK dismisses it and the app cannot go on past a failed start.
		frag.setCancelable(false);
		return frag;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Null when the fragment is already detached from its activity.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
