/*
 * Shows one web page inside the fragment, with back, forward and refresh buttons and a progress
 * bar, and sends the page's file-upload requests to an image picker. getInstance stores the URL
 * and button title as arguments, onCreate reads them back, and onCreateView builds the view, sets
 * the action bar title, records a screen view, wires the WebView clients and starts loading. A URL
 * containing %token% first goes through an AsyncTask that fetches and checks the auth token off
 * the main thread, then substitutes it and loads. The chrome client parks the page's upload
 * callback in one of two fields and starts a chooser, and onActivityResult later answers that
 * callback with the picked URIs or null.
 */
package com.dorvofen.appframework.render.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.util.ImagePickerUtil;

import java.lang.ref.WeakReference;

public class WebViewFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key for the page URL, written by getInstance and read in onCreate together with
     * ARG_BUTTON_TITLE.
     */
    private static final String ARG_URL = "url";

    /**
     * onActivityResult ignores every result whose request code differs from this one.
     */
    public static final int REQUEST_CODE_FILE = 1530;
    public static final String ARG_BUTTON_TITLE = "button_title";
    public static final String TAG_FRAG_ERROR = "frag_error";

    private String mUrl;
    private String mButtonTitle;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private ImageView mImageViewBack;
    private ImageView mImageViewForward;
    private ImageView mImageViewRefresh;
    /**
     * Bound to the looper of the thread that constructs the fragment; forceWebViewRedraw posts its
     * delayed repaint here.
     */
    private Handler mHandler = new Handler();
    /**
     * Only one of the two pending callbacks is filled per request: openFileChooser sets the
     * single-Uri one and onShowFileChooser sets the array one. Neither is reset after it is
     * answered.
     */
    private ValueCallback<Uri> mPendingUploadFileRequest;
    private ValueCallback<Uri[]> mPendingUploadFileRequestArray;

    /** The {@link AnalyticsManager} used for event tracking. */
    private AnalyticsManager mAnalyticsManager;

    public WebViewFragment() {
    }

    /**
     * Passing the values as arguments rather than through fields keeps them available when the
     * system recreates the fragment.
     */
    public static WebViewFragment getInstance(String url, String buttonTitle) {
        WebViewFragment frag = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_BUTTON_TITLE, buttonTitle);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // getInstance.
        mUrl = getArguments().getString(ARG_URL);
        mButtonTitle = getArguments().getString(ARG_BUTTON_TITLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appframe__render__frag_webview, container, false);
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(mButtonTitle);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

		/** Initialize the {@link AnalyticsManager}. */
		mAnalyticsManager = AnalyticsManager.getInstance();
		// The button title doubles as the screen name reported to analytics.
		mAnalyticsManager.onScreenViewed(mButtonTitle);

        mWebView = (WebView) rootView.findViewById(R.id.webView);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mImageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        mImageViewForward = (ImageView) rootView.findViewById(R.id.imageViewForward);
        mImageViewRefresh = (ImageView) rootView.findViewById(R.id.imageViewRefresh);
        mImageViewBack.setOnClickListener(this);
        mImageViewForward.setOnClickListener(this);
        mImageViewRefresh.setOnClickListener(this);

        // initially hide web view until it is loaded
        mWebView.setVisibility(View.GONE);

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogWrap.d(url);
                // Runs for every navigation, including back, forward and reload, so the page is
                // hidden behind the progress bar each time, not only on the first load.
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogWrap.d(url);
                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);

                // The navigation buttons are refreshed only when a page finishes, so before the
                // first finish they keep the state the layout gives them.
                mImageViewForward.setEnabled(mWebView.canGoForward());
                mImageViewBack.setEnabled(mWebView.canGoBack());
                forceWebViewRedraw();
            }

        });

        // allows choosing file via browse
        mWebView.setWebChromeClient(new WebChromeClient() {

            // Without the camera and storage permissions (then asked for) no chooser starts, and
            // the page's request is answered as a cancelled pick.
            private void openFileChooserInternal() {
                if (ImagePickerUtil.checkPermission(mWebView))
                    startActivityForResult(ImagePickerUtil.getPickImageChooserIntent(getActivity()),
                            REQUEST_CODE_FILE);
                else
                    onActivityResult(REQUEST_CODE_FILE, Activity.RESULT_CANCELED, null);
            }

            // Older WebViews call these by name, so both signatures must stay as they are
            // (the second one is public, as the framework's hidden method it matches). They fill
            // the single-Uri callback.
            protected void openFileChooser(ValueCallback<Uri> uploadFile) {
                mPendingUploadFileRequest = uploadFile;
                openFileChooserInternal();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mPendingUploadFileRequest = uploadFile;
                openFileChooserInternal();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                mPendingUploadFileRequestArray = uploadFile;
                openFileChooserInternal();
                // Returning true tells the WebView that the app takes charge of the request and
                // will answer uploadFile later.
                return true;
            }
        });

        // Example: a URL ending in "?t=%token%" takes the async branch and is loaded only after
        // the token is known; any other URL loads at once.
        if (mUrl.contains("%token%")) {
            // Render resource is loaded using SSO, so replace %token% by authToken
            LoadSSOWebViewForValidUserAuthTokenTask loadSSOWebViewTask =
                    new LoadSSOWebViewForValidUserAuthTokenTask(mWebView, mUrl);
            loadSSOWebViewTask.execute();
        } else {
            mWebView.loadUrl(mUrl);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has already started the load, so the no-network message
        // does not stop it.
        if (!RenderManager.with(getActivity()).isConnectedToNetwork()) {
            RenderManager.showNoNetworkMessage(view);
        }
    }

    /**
     * Requests a repaint of the web view after a 1s delay.
     */
    private void forceWebViewRedraw() {
        // Each finished page schedules one more repaint, 1000 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.invalidate();
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // The buttons are matched by identity against the three image views wired up in
        // onCreateView.
        if (view == mImageViewBack) {
            mWebView.goBack();
        } else if (view == mImageViewForward) {
            mWebView.goForward();
        } else if (view == mImageViewRefresh) {
            mWebView.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                // From API 21 the page asks through onShowFileChooser, so the array callback is
                // answered; older versions use the single-Uri callback.
                if (Build.VERSION.SDK_INT >= 21) {
                    // parseResult gives null when the intent carries no data. In that case the
                    // picker's own result URI is wrapped in a one-element array.
                    Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    if (results == null) {
                        results = new Uri[] {ImagePickerUtil.getPickImageResultUri(getActivity(), intent)};
                    }
                    mPendingUploadFileRequestArray.onReceiveValue(results);
                } else {
                    // Before API 21, the data URI in the intent is used first, and the picker's
                    // result URI is the fallback.
                    Uri result = intent != null ? intent.getData() : null;
                    if (result == null)
                        result = ImagePickerUtil.getPickImageResultUri(getActivity(), intent);
                    mPendingUploadFileRequest.onReceiveValue(result);
                }
            } else {
                // On a cancelled pick the pending callback gets null, so the page can ask again.
                if (mPendingUploadFileRequestArray != null) {
                    mPendingUploadFileRequestArray.onReceiveValue(null);
                } else if (mPendingUploadFileRequest != null) {
                    mPendingUploadFileRequest.onReceiveValue(null);
                }
                // The toast also appears when openFileChooserInternal lacked permission, because
                // that path reports a cancelled result.
                Toast.makeText(getActivity(), R.string.appframe__render__webview_unable_to_upload_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The task is an inner class so it can use the fragment's isAdded, getActivity and
     * getChildFragmentManager.
     */
    class LoadSSOWebViewForValidUserAuthTokenTask extends AsyncTask<Void, Void, Boolean> {
        private String mUserAuthToken;
        /**
         * Weak, so the task does not keep the WebView alive once the view is gone; onPostExecute
         * then does nothing, as it does once the fragment is no longer added (its field may still
         * hold the view).
         */
        private WeakReference<WebView> mWebViewRef;
        private String url;

        public LoadSSOWebViewForValidUserAuthTokenTask(WebView webView, String url){
            mWebViewRef = new WeakReference<>(webView);
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // An empty or null token is reported as invalid without asking AuthManager to validate
            // it.
            mUserAuthToken = AuthManager.getInstance().getToken();
            boolean isValidToken = false;
            if(!TextUtils.isEmpty(mUserAuthToken)) {
                isValidToken = AuthManager.getInstance().isTokenValid();
            }

            return isValidToken;
        }

        @Override
        protected void onPostExecute(Boolean isValidToken) {

            // The result is dropped if the view was collected or the fragment is no longer
            // attached.
            if(mWebViewRef != null && mWebViewRef.get() != null && isAdded()) {
                WebView webView = mWebViewRef.get();
                if (isValidToken){
                    // Every occurrence is replaced: "a=%token%&b=%token%" with token "xyz" becomes
                    // "a=xyz&b=xyz".
                    url = url.replaceAll("%token%", mUserAuthToken);
                    webView.loadUrl(url);

                } else {
                    // On an invalid token an error dialog is shown, and the URL is still loaded
                    // with %token% left in it.
                    ErrorDialogFragment.getInstance(
                            getActivity().getString(R.string.appframe__render__userauth_invalid_token))
                            .show(getChildFragmentManager(), TAG_FRAG_ERROR);
                    webView.loadUrl(url);
                }
                super.onPostExecute(isValidToken);
            }
        }
    }
}
