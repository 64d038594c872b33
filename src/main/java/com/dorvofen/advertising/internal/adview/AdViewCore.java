/*
 * Shows ad HTML in a WebView with JavaScript on and a transparent background, and takes every
 * navigation itself. A URL with the mraid scheme is looked up by its host in a static command
 * table: "open" goes to openUrl and "close" to the listener's onClose. Any other URL goes to
 * openUrl, which tells the listener it is leaving and then starts a VIEW intent.
 */
package com.dorvofen.advertising.internal.adview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvofen.core.PwLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view an ad's HTML shows in. Links open in the browser; MRAID calls ("mraid://open",
 * "mraid://close") are run by their {@link IMraidCommand}.
 */
public class AdViewCore extends WebView {

    public static final String TAG = "AdViewCore";

    /** Hears the ad leave the app or ask to close. */
    public interface Listener {
        void onLeaveApplication(AdViewCore view);

        void onClose(AdViewCore view);
    }

    /**
     * The command table is shared by all views and filled once in the static block. Its key is the
     * mraid URI's host.
     */
    private static final Map<String, IMraidCommand> COMMANDS = new HashMap<String, IMraidCommand>();

    static {
        COMMANDS.put("open", new IMraidCommand() {
            @Override
            public void execute(Map<String, String> params, AdViewCore adViewCore) {
                // If the "url" parameter is missing, openUrl gets null and returns without acting.
                adViewCore.openUrl(params.get("url"));
            }
        });
        COMMANDS.put("close", new IMraidCommand() {
            @Override
            public void execute(Map<String, String> params, AdViewCore adViewCore) {
                if (adViewCore.mListener != null) {
                    adViewCore.mListener.onClose(adViewCore);
                }
            }
        });
    }

    private Listener mListener;

    public AdViewCore(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AdViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Colour 0 is fully transparent ARGB, so the ad's own background shows.
        setBackgroundColor(0);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("mraid".equals(uri.getScheme())) {
                    IMraidCommand command = COMMANDS.get(uri.getHost());
                    if (command != null) {
                        Map<String, String> params = new HashMap<String, String>();
                        for (String name : uri.getQueryParameterNames()) {
                            // getQueryParameter returns only the first value of a parameter that
                            // is repeated.
                            params.put(name, uri.getQueryParameter(name));
                        }
                        command.execute(params, AdViewCore.this);
                    } else {
                        // An unknown command is logged and still swallowed by the return true
                        // below.
                        PwLog.w(TAG, "Unknown MRAID command: " + url);
                    }
                } else {
                    openUrl(url);
                }
                // Returning true means the WebView never loads the URL itself, so ad links never
                // replace the ad page.
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Shows an ad page. */
    public void loadAdHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    void openUrl(String url) {
        if (url == null) {
            return;
        }
        if (mListener != null) {
            mListener.onLeaveApplication(this);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The view's context need not be an Activity, so the new-task flag is always added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PwLog.w(TAG, "No activity to open url: " + url);
        }
    }
}
