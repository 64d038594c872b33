/*
 * Asks the user to confirm dialing a phone number taken from the arguments, or explains that the
 * device cannot place calls. The check runs once, while the dialog is built, by resolving an
 * ACTION_DIAL intent. Its result sets the title, the message, whether a cancel button exists and
 * what OK does.
 */
package com.dorvofen.appframework.render.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.dorvofen.appframework.render.R;

public class CallConfirmDialogFragment extends DialogFragment {

	private static final String ARG_PHONE_NUMBER = "phone_number";

	public static CallConfirmDialogFragment getInstance(String phoneNumber) {
		CallConfirmDialogFragment frag = new CallConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PHONE_NUMBER, phoneNumber);
		frag.setArguments(args);
		return frag;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final String phoneNumber = getArguments().getString(ARG_PHONE_NUMBER);
		// Builds the tel: URI the same way the click handler does; this instance is used only for
		// the capability check.
		final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		final boolean canMakeCall = canMakePhoneCalls(callIntent);
		builder.setTitle(canMakeCall ? R.string.appframe__render__call_dialog_title : R.string.appframe__render__call_capabilities);

		String message;
		if (canMakeCall) {
			// A cancel button is added only when dialing is possible; otherwise OK is the only
			// button.
			builder.setNegativeButton(android.R.string.cancel, null);
			message = getString(R.string.appframe__render__call_dialog_message, phoneNumber);
		}
		else {
			message = getString(R.string.appframe__render__call_capabilities_message);
		}
		builder.setMessage(message);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (canMakeCall) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					getActivity().startActivity(callIntent);
				}
				else {
					// Just close.
					dialogInterface.dismiss();
				}
			}
		});

		return builder.show();
	}

	private boolean canMakePhoneCalls(Intent intent) {
		final PackageManager packageManager = getActivity().getPackageManager();
		return intent.resolveActivity(packageManager) != null;
	}

}
