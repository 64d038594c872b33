/*
 * Asks for confirmation, then opens the mail app; address, subject and body travel in the
 * fragment's arguments so they survive recreation.
 */
package com.dorvofen.appframework.render.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.dorvofen.appframework.render.R;

/**
 * Confirms before opening the mail app with the address, subject and body of an email button.
 */
public class SendEmailConfirmationDialogFragment extends DialogFragment {

	private static final String ARG_ADDRESS = "address";
	private static final String ARG_SUBJECT = "subject";
	private static final String ARG_BODY = "body";

	/**
	 * Any of the three values may be null; they are stored as given.
	 */
	public static SendEmailConfirmationDialogFragment getInstance(String address, String subject, String body) {
		SendEmailConfirmationDialogFragment frag = new SendEmailConfirmationDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ADDRESS, address);
		args.putString(ARG_SUBJECT, subject);
		args.putString(ARG_BODY, body);
		frag.setArguments(args);
		return frag;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Final so that the click listener can read the same arguments later.
		final Bundle args = getArguments();
		// The prompt shows the address formatted into the string resource.
		return new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.appframe__render__send_email_prompt, args.getString(ARG_ADDRESS)))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// ACTION_SENDTO with a mailto: Uri limits the choice to apps that send
						// email; subject and body go in as standard extras.
						Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString(ARG_ADDRESS)))
								.putExtra(Intent.EXTRA_SUBJECT, args.getString(ARG_SUBJECT))
								.putExtra(Intent.EXTRA_TEXT, args.getString(ARG_BODY));
						// If no installed app handles the intent, the click does nothing instead
						// of throwing ActivityNotFoundException.
						if (email.resolveActivity(getActivity().getPackageManager()) != null) {
							getActivity().startActivity(email);
						}
					}
				})
				.create();
	}
}
