/*
 * Builds an alert from a message kept in the fragment's arguments, so the text survives the
 * fragment being recreated; subclasses reuse the same argument key and factory helper.
 */
package com.dorvofen.appframework.render.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Shows an error message with an OK button.
 */
public class ErrorDialogFragment extends DialogFragment {

	/**
	 * Protected so that subclasses can read the message they were created with.
	 */
	protected static final String ARG_MESSAGE = "message";

	public static ErrorDialogFragment getInstance(String message) {
		return withMessage(new ErrorDialogFragment(), message);
	}

	/**
	 * Generic so that a subclass factory gets its own type back, as BootstrapErrorDialogFragment
	 * does, without a cast.
	 */
	static <T extends ErrorDialogFragment> T withMessage(T frag, String message) {
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		frag.setArguments(args);
		return frag;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString(ARG_MESSAGE))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
