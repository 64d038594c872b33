/*
 * Shows a PDF from a URL in a WebView by copying it into the app cache and passing the local path
 * to a bundled JavaScript viewer page. onViewCreated reads the URL from the arguments or saved
 * state and names the cache file after the URL's MD5 hex. It reuses that file while a timestamp
 * kept in shared preferences is younger than the configured number of days. Otherwise it downloads
 * the file with OkHttp off the main thread, writes it, records the timestamp and calls
 * onPdfLoaded. onPdfLoaded and showError switch to the UI thread through the hosting activity and
 * do nothing once it is gone.
 */
package com.dorvofen.appframework.render.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PdfFragment extends Fragment {
    /**
     * Key used both for the creation arguments and for the saved instance state, so a recreated
     * fragment finds the URL under the same name.
     */
    public static final String ARGS_PDF_URL = "args_pdf_url";

    /**
     * The absolute cache path is appended as-is after "file=", so the viewer page receives a plain
     * filesystem path as its query parameter.
     */
    private static final String PDF_VIEWER_PATH = "file:///android_asset/pdfviewer/index.html?file=";

    private ProgressBar mPdfProgressBar;
    private TextView mPdfErrorMessage;
    private WebView mPdfContainer;

    private String mPdfURL;
    /**
     * Hex MD5 of the URL; it names the cache file and, prefixed with "pdf_", the preferences key
     * that holds the download time.
     */
    private String mFileName;

    public static PdfFragment newInstance(String pdfUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_PDF_URL, pdfUrl);

        PdfFragment pdfFragment = new PdfFragment();
        pdfFragment.setArguments(bundle);
        return pdfFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appframe__render__frag_webview_pdf, container, false);
        mPdfProgressBar = (ProgressBar) rootView.findViewById(R.id.appframe__render__pdf_progressbar);
        mPdfErrorMessage = (TextView) rootView.findViewById(R.id.appframe__render__pdf_error_txt);
        mPdfContainer = (WebView) rootView.findViewById(R.id.appframe__render__pdf_web_view);

        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The progress bar stays visible until the viewer page finishes; showError(false) then
        // hides it and keeps the error text hidden.
        mPdfContainer.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                showError(false);
            }
        });

        WebSettings settings = mPdfContainer.getSettings();

        // For viewing the PDF with JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        setWebViewSettings16(settings);

        // After recreation the URL comes from onSaveInstanceState rather than the arguments, which
        // are not read again in that case.
        mPdfURL = savedInstanceState == null ? getArguments().getString(ARGS_PDF_URL) : savedInstanceState.getString(ARGS_PDF_URL);

        // The network check runs before the cache lookup, so with no connection an error is shown
        // even if a fresh cached copy exists.
        if (mPdfURL == null || !isNetworkAvailable(getContext()) || getActivity() == null) {
            showError(true);
            return;
        }

        mFileName = md5(mPdfURL);
        final File savedFile = new File(getContext().getCacheDir(), mFileName);

        LogWrap.d("Attempting to load " + mPdfURL);
        // With no stored timestamp the default is the current time, so such a file counts as
        // fresh. Example: expires = 5 and a download on day 0 makes hasExpired true from day 5
        // plus 1 ms.
        long t = AppFrameworkManager.getInstance().getSharedPreferences().getLong("pdf_" + mFileName, System.currentTimeMillis());
        // Expiry in days from configuration, 5 when not set.
        long expires = AppFrameworkManager.getInstance().getConfigurationValueAsInt("render.cache_pdf_expires_day", 5);
        boolean hasExpired = System.currentTimeMillis() > t + TimeUnit.DAYS.toMillis(expires);
        if (hasExpired) {
            LogWrap.d("PDF has expired.");
        }
        if (savedFile.exists() && !hasExpired) {
            LogWrap.d("Cached file exists.");
            // File Cache Exists. Load Local File,
            onPdfLoaded(savedFile.getAbsolutePath());
        } else {
            LogWrap.d("Grabbing remote file.");
            OkHttpClient client = new OkHttpClient();
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse; that
            // case shows the error instead of crashing.
            try {
                Request request = new Request.Builder().url(mPdfURL).build();
                // Both callbacks run on an OkHttp background thread, which is why showError and
                // onPdfLoaded hop to the UI thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogWrap.d();
                        e.printStackTrace();
                        showError(true);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogWrap.d();
                        // For a non-2xx response the body is closed, no file is written and the
                        // error view is shown.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            showError(true);
                            return;
                        }
                        try {
                            // CREATE NEW FILE
                            final int bufferStep = 4096;
                            byte[] buffer = new byte[bufferStep];
                            int len;
                            InputStream inputStream = response.body().byteStream();
                            // Opening the stream truncates any expired copy already at this path.
                            FileOutputStream fileOutputStream = new FileOutputStream(savedFile);

                            // Copies 4096 bytes at a time until read signals end of stream with
                            // -1.
                            while ((len = inputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, len);
                            }

                            // Close current file.
                            fileOutputStream.close();

                            // Write to preferences
                            long timeStamp = System.currentTimeMillis();
                            // The timestamp is stored only after the whole file has been written,
                            // so the next view within the expiry window loads the cache.
                            AppFrameworkManager.getInstance().getSharedPreferences().edit().putLong("pdf_" + mFileName, timeStamp).apply();

                            onPdfLoaded(savedFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A partial file is deleted so savedFile.exists() is false next time
                            // and the download is retried.
                            savedFile.delete();
                            showError(true);
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                showError(true);
            }
        }
    }

    /**
     * Called when the PDF file is available locally; shows it in the PDF viewer.
     */
    public void onPdfLoaded(final String path) {
        // Returns quietly when the fragment is detached. A null path shows the error view instead
        // of loading the viewer.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    mPdfContainer.loadUrl(PDF_VIEWER_PATH + path);
                } else {
                    showError(true);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the URL so onViewCreated can recover it from the bundle after recreation.
        outState.putString(ARGS_PDF_URL, mPdfURL);
    }

    /**
     * Performs special WebView settings for api 16+ devices.
     *
     * @param settings - {@link WebView}'s {@link WebSettings}.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = 16)
    private void setWebViewSettings16(WebSettings settings) {
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * true shows the error text; false hides it. The progress bar is hidden in both cases.
     */
    private void showError(final boolean showError) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showError) {
                    mPdfErrorMessage.setVisibility(View.VISIBLE);
                    mPdfProgressBar.setVisibility(View.GONE);
                } else {
                    mPdfErrorMessage.setVisibility(View.GONE);
                    mPdfProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return (cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Each digest byte becomes two lowercase hex digits. OR-ing with 0x100 forces three digits and
     * substring(1, 3) keeps the last two, e.g. 0x0A gives "10a" and then "0a". Returns null if MD5
     * is unavailable. getBytes uses the platform default charset.
     */
    private String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(string.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }
}
