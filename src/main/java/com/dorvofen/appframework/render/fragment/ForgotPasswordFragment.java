/*
 * Collects an email address, starts a password recovery request and shows the outcome on the
 * submit button. The button is enabled only while the text matches the platform email pattern.
 * Both the button and the keyboard Done action go through recoverPassword, which disables the
 * button before calling AuthCommand. Results arrive as local broadcasts whose service_state extra
 * is checked in the receiver, which is registered only between onStart and onStop.
 */
package com.dorvofen.appframework.render.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvofen.appframework.core.auth.AuthCommand;
import com.dorvofen.appframework.render.R;

public class ForgotPasswordFragment extends Fragment {

	private EditText mEditTextEmail;
	private Button mButtonSubmit;

	/**
	 * States are compared case-insensitively, and any other value is ignored. On failure the label
	 * is reset, but the button stays disabled until the email text changes.
	 */
	private BroadcastReceiver mAppFrameworkServiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String serviceState = intent.getStringExtra("service_state");

			if ("recover_password_failed".equalsIgnoreCase(serviceState)) {
				mButtonSubmit.setText(R.string.appframe__render__submit_forgot_password);
				Toast.makeText(getActivity(), R.string.appframe__render__recover_error, Toast.LENGTH_SHORT).show();
			}
			else if ("recover_password_okay".equalsIgnoreCase(serviceState)) {
				mButtonSubmit.setText(R.string.appframe__render__email_sent);
			}
		}
	};

	public static ForgotPasswordFragment getInstance() {
		return new ForgotPasswordFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appframe__render__fragment_forgot_password, container, false);
		mEditTextEmail = (EditText) view.findViewById(R.id.editTextEmailForgotPassword);
		mButtonSubmit = (Button) view.findViewById(R.id.buttonSubmitForgotPassword);

		mEditTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int imeId, KeyEvent event) {
				boolean processed = false;
				if (imeId == EditorInfo.IME_ACTION_DONE) {
					// Done submits only while the button is enabled, so an invalid address, or one
					// just submitted, is not sent again from the keyboard; returning false leaves
					// the action to the editor's default handling.
					if (mButtonSubmit.isEnabled()) {
						recoverPassword(mEditTextEmail.getText().toString());
						processed = true;
					}
				}

				return processed;
			}
		});

		mEditTextEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// Every edit re-validates the address and restores the submit label, so a sending
				// or sent label is cleared as soon as the address changes.
				mButtonSubmit.setEnabled(isValidEmail(String.valueOf(charSequence)));
				mButtonSubmit.setText(R.string.appframe__render__submit_forgot_password);
			}

			@Override
			public void afterTextChanged(Editable editable) {}
		});

		mButtonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mButtonSubmit.isEnabled()) {
					recoverPassword(mEditTextEmail.getText().toString());
				}
			}
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAppFrameworkServiceBroadcastReceiver,
				new IntentFilter("com.dorvofen.appframework.core.service.AppFrameworkService"));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; broadcasts sent while the fragment is stopped do
		// not reach this receiver.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAppFrameworkServiceBroadcastReceiver);
	}

	private void recoverPassword(String email) {
		// Disabling first blocks a second submission from either the button or Done until the text
		// changes.
		mButtonSubmit.setEnabled(false);
		mButtonSubmit.setText(getString(R.string.appframe__render__sending_email));
		AuthCommand.startRecoverPassword(getActivity(), email);
	}

	private boolean isValidEmail(String str) {
		return Patterns.EMAIL_ADDRESS.matcher(str).matches();
	}

}
