/*
 * Polls a CMX location service for a blue dot position while updates are requested.
 * requestLocationUpdates puts the listener on the interceptor and runs mRunnable once. Each run
 * starts a fresh CMXLocationAsyncTask when the previous one is pending or finished, then reposts
 * itself on mHandler every 3000 ms while isUpdating() holds. removeLocationUpdates drops the
 * queued run, and availability depends only on Wi-Fi being on.
 */
package com.dorvofen.location.provider_cmx;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location_core.PwAbstractLocationProvider;
import com.dorvofen.location_core.PwLocationInterceptor;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;
import com.dorvofen.location_core.PwLocationUpdateResult;

class PwCMXLocationProvider extends PwAbstractLocationProvider {

    private static final String TAG = PwCMXLocationProvider.class.getSimpleName();

    private Handler mHandler;
    private Runnable mRunnable;
    private CMXLocationAsyncTask mAsyncTask;

    //location updates minimum interval in milliseconds
    private static final int LOCATION_UPDATES_INTERVAL = 3000;

    private String mVenueGuid;
    private LocationUtil locationUtil;

    public PwCMXLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector, String cmxVenueGuid) {
        super(context, pwLocationProviderConnectivityDetector, new CMXLocationInterceptor());
        getLocationInterceptor().setProvider("MSE");
        initialize(context, cmxVenueGuid);
    }

    /**
     * Uses a caller-supplied interceptor, such as CMXProviderFactory's floor-id mapping one,
     * instead of a CMXLocationInterceptor.
     */
    public PwCMXLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector, PwLocationInterceptor pwLocationInterceptor, String cmxVenueGuid) {
        super(context, pwLocationProviderConnectivityDetector, pwLocationInterceptor);
        getLocationInterceptor().setProvider("MSE");
        initialize(context, cmxVenueGuid);
    }

    private void initialize(Context context, String cmxVenueGuid) {
        mVenueGuid = cmxVenueGuid;
        locationUtil = new LocationUtil();

        // The hashed MAC address is fetched asynchronously only when none is stored, so early
        // polls may find none, which CMXLocationAsyncTask reports as failure code 8.
        if (!locationUtil.isHashedMacAddressAvailable(context)) {
            locationUtil.processMacAddressForLocationBasedServices(context, mVenueGuid);
        }

        // This first task is never executed itself; its PENDING status makes the first run replace
        // it with a new task.
        mAsyncTask = new CMXLocationAsyncTask(this, getContext(), mVenueGuid);
        // new Handler() binds to the constructing thread's Looper, so the provider must be built
        // on a thread that has one.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                PwLog.p(TAG, "Run async task");

                // When updating has stopped, the run does not repost itself, which ends the loop.
                if (isUpdating()) {
                    //Execute the async task when 1. the task is in PENDING status.
                    //2. the task finished.
                    if (mAsyncTask.getStatus() == AsyncTask.Status.PENDING
                            || mAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                        PwLog.p(TAG, "Run async task. Execute async task.");
                        // An AsyncTask executes only once, so each run builds a new one; a still
                        // RUNNING task makes the run skip, so requests never overlap.
                        mAsyncTask = new CMXLocationAsyncTask(PwCMXLocationProvider.this, getContext(), mVenueGuid);
                        mAsyncTask.execute();
                    }

                    //Run mRunnable again every interval until you don't need it anymore
                    getHandler().postDelayed(getRunnable(), LOCATION_UPDATES_INTERVAL);
                }
            }
        };
    }

    /**
     * run() reads getHandler() and getRunnable() on each repost, so a swapped handler or runnable
     * takes effect from the next repost.
     */
    protected void setRunnable(Runnable runnable) {
        this.mRunnable = runnable;
    }

    protected void setHandler(Handler handler) {
        mHandler = handler;
    }

    protected void setAsyncTask(CMXLocationAsyncTask asyncTask) {
        mAsyncTask = asyncTask;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    protected Runnable getRunnable() {
        return mRunnable;
    }

    protected CMXLocationAsyncTask getAsyncTask() {
        return mAsyncTask;
    }

    @Override
    public boolean isAvailable() {
        // Only Wi-Fi state is checked, not whether the venue service is reachable.
        return getPwLocationProviderConnectivityDetector().isWifiOn(getContext());
    }

    @Override
    public String getSettingIntentAction() {
        if (isAvailable()) {
            // no event to send to the app
            return null;
        }

        // Offered only when Wi-Fi is off, so the app can send the user to the Wi-Fi settings
        // screen.
        return Settings.ACTION_WIFI_SETTINGS;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        if (pwLocationListener == null) {
            throw new IllegalArgumentException("pwLocationListener can't be null");
        }

        if (!isAvailable()) {
            // Code 7 is the same code CMXLocationAsyncTask publishes for NoInternetException.
            pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(7));
        } else {
            // The listener is replaced even while updating, so a later caller takes over the
            // callbacks without starting a second loop.
            getLocationInterceptor().setPwLocationListener(pwLocationListener);
            if (!isUpdating()) {
                super.requestLocationUpdates(pwLocationListener);
                // The first run happens right away on this thread, and later runs follow from
                // mHandler 3000 ms apart.
                getRunnable().run();
            }
        }
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        if (isUpdating()) {
            super.removeLocationUpdates(pwLocationListener);
            // A task that is already running still finishes and may deliver one more location
            // through the interceptor.
            getHandler().removeCallbacks(getRunnable());
        }
    }

    @Override
    public String locationProviderName() {
        // Matches the provider name set on the interceptor in both constructors.
        return "MSE";
    }
}
