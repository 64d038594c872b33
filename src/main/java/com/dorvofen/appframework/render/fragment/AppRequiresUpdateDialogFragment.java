/*
 * Shows a non-cancelable alert that says either that an update is required or that one is
 * available, and opens the store URL when the user chooses to update. The static factory puts the
 * mode flag and the URL into the fragment arguments. onCreateDialog reads them back to pick the
 * title, message and buttons. In forced mode there is only the update button, and the dialog stays
 * open after it is pressed. In optional mode a cancel button reports the skip to a host that
 * implements AppRequiresUpdateListener.
 */
package com.dorvofen.appframework.render.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.render.R;

/**
 * Dialog fragment that notifies the user that a new version of the app is available, or that their current version is no longer supported.
 * <br/><br/>
 * Implement {@link AppRequiresUpdateDialogFragment.AppRequiresUpdateListener} for informing the host that the user didn't update.
 */
public class AppRequiresUpdateDialogFragment extends DialogFragment {

	public static final String ARG_REQUIRE_UPDATE = "require_update";
	public static final String ARG_STORE_URL = "store_url";

	/**
	 * Host callback, invoked only from the cancel button, which exists only when the update is
	 * optional.
	 */
	public interface AppRequiresUpdateListener {
		void onUserSkippedUpdate();
	}

	/**
	 * Values go into the argument Bundle, which the framework restores when the fragment is
	 * recreated; storeUrl is parsed only when the update button is pressed.
	 */
	public static AppRequiresUpdateDialogFragment getInstance(boolean requireUpdate, String storeUrl) {
		AppRequiresUpdateDialogFragment frag = new AppRequiresUpdateDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_REQUIRE_UPDATE, requireUpdate);
		args.putString(ARG_STORE_URL, storeUrl);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off back-key dismissal, so the user has to choose a button.
		setCancelable(false);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final boolean requiresUpdate = getArguments().getBoolean(ARG_REQUIRE_UPDATE);

		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(requiresUpdate ?
				getString(R.string.appframe__render__forceupgrade_title) :
				getString(R.string.appframe__render__forceupgrade_available_title));
		b.setMessage(requiresUpdate ?
				getString(R.string.appframe__render__forceupgrade_message, getString(R.string.app_name)) :
				getString(R.string.appframe__render__forceupgrade_available_message, getString(R.string.app_name)));
		b.setCancelable(false);

		final DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString(ARG_STORE_URL)));
				try {
					startActivity(intent);
				}
				catch (ActivityNotFoundException anfe) {
					// If no installed app can handle the store URL, the user sees a short error
					// toast and the host activity is finished.
					Toast.makeText(getActivity(), getString(R.string.appframe__render__forceupgrade_error), Toast.LENGTH_SHORT).show();
					anfe.printStackTrace();
					getActivity().finish();
				}
			}
		};
		b.setPositiveButton(getString(R.string.appframe__render__forceupgrade_button), updateListener);

		if (!requiresUpdate) {
			b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					AppRequiresUpdateListener parent = FragmentUtils.getParent(AppRequiresUpdateDialogFragment.this, AppRequiresUpdateListener.class);
					if (parent != null) {
						parent.onUserSkippedUpdate();
					}
				}
			});
		}

		// show() is used here because getButton below returns a button view only after the dialog
		// has been shown.
		final AlertDialog alertDialog = b.show();
		alertDialog.setCanceledOnTouchOutside(!requiresUpdate);
		if (requiresUpdate) {
			// Keep the dialog open after the store is launched so the user cannot continue without updating.
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared update listener is called directly, with the dialog and
					// BUTTON_POSITIVE, so the builder's own button dispatch, which dismisses the
					// dialog after a click, is bypassed.
					updateListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
		}

		return alertDialog;
	}

}
