package com.dorvofen.appframework.render.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.render.R;

public class EULAFragment extends DialogFragment implements View.OnClickListener {

	public static final String ARG_SHOW_AGREE_BUTTON = "show_agree_button";
	public static final String ARG_TITLE = "title";

	public interface EULAListener {
		void onEULAAccepted();
	}

	private boolean mShouldShowAgreeButton;
	private TextView mTextViewEULATitle;
	private TextView mTextViewEULA;
	private TextView mTextViewEULAIAgree;
	private TextView mTextViewEULAIVersion;
	private String mTitle;
	private AnalyticsManager mAnalyticsManager;

	/**
	 * Counts taps on the version label for this instance only; the count is not saved, so it
	 * starts again at zero when the fragment is recreated.
	 */
	private int mVersionClicks = 0;

	/**
	 * @param shouldShowAgreeButton When true, will show the "I agree" button. When false, only displays the EULA with no buttons.
	 */
	public static EULAFragment getInstance(boolean shouldShowAgreeButton) {
		EULAFragment frag = new EULAFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_SHOW_AGREE_BUTTON, shouldShowAgreeButton);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * @param shouldShowAgreeButton When true, will show the "I agree" button. When false, only displays the EULA with no buttons.
	 * @param title The title used in the EULA.
	 */
	public static EULAFragment getInstance(boolean shouldShowAgreeButton, String title) {
		EULAFragment frag = new EULAFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_SHOW_AGREE_BUTTON, shouldShowAgreeButton);
		args.putString(ARG_TITLE, title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getBoolean defaults to false, so without this argument no agree button is shown.
		mShouldShowAgreeButton = getArguments().getBoolean(ARG_SHOW_AGREE_BUTTON);
		mTitle = getArguments().getString(ARG_TITLE);
		// A translucent full-screen theme with no frame gives the layout the whole window.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getArguments() != null)
			mTitle = getArguments().getString(ARG_TITLE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Color 0 is fully transparent, so only the inflated layout is visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View v = inflater.inflate(R.layout.appframe__render__frag_eula, container, false);
		mAnalyticsManager = AnalyticsManager.getInstance();
		mAnalyticsManager.onScreenViewed("EULA");

		mTextViewEULATitle = (TextView) v.findViewById(R.id.textViewEULATitle);
		mTextViewEULA = (TextView) v.findViewById(R.id.textViewEULA);
		mTextViewEULAIAgree = (TextView) v.findViewById(R.id.textViewEULAIAgree);
		mTextViewEULAIVersion = (TextView) v.findViewById(R.id.textViewEULAIVersion);

		// A null title, as left by the one-argument factory, falls back to the default title
		// formatted with app_name.
		mTextViewEULATitle.setText(mTitle != null ? mTitle : getString(R.string.appframe__render__eula_title, getString(R.string.app_name)));
		mTextViewEULA.setText(AppFrameworkManager.getInstance().getEULA());
		mTextViewEULAIAgree.setVisibility(mShouldShowAgreeButton ? View.VISIBLE : View.GONE);

		mTextViewEULAIAgree.setOnClickListener(this);
		mTextViewEULAIVersion.setOnClickListener(this);

		PackageManager packageManager = getActivity().getPackageManager();
		if (packageManager != null) {
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
				// The label shows versionName and versionCode; if the package lookup fails, it
				// keeps the text from the layout.
				mTextViewEULAIVersion.setText(getString(R.string.appframe__render__eula_version, packageInfo.versionName, String.valueOf(packageInfo.versionCode)));
			}
			catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return v;
	}

	@Override
	public void onClick(View view) {
		if (view == mTextViewEULAIAgree) {
			// Acceptance is stored before the host callback, so it is already recorded when
			// onEULAAccepted runs.
			AppFrameworkManager.getInstance().setEULAAccepted(true);
			EULAListener parent = FragmentUtils.getParent(this, EULAListener.class);
			if (parent != null) {
				parent.onEULAAccepted();
			}
		}
		else if (view == mTextViewEULAIVersion) {
			mVersionClicks++;
			// The check is for equality, so the toast appears only on the thirteenth tap and not
			// on later ones.
			if (mVersionClicks == 13) {
				Toast.makeText(getActivity(), "The honey badger has a fairly long body...", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
