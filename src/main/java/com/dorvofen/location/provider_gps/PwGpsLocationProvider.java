/*
 * Adapts the platform LocationManager to the location core's provider interface, feeding fixes
 * from both the network and GPS providers to a single listener. requestLocationUpdates must run
 * before any fix arrives, since it stores the listener that onLocationChanged forwards to. Each
 * fix is tagged in its extras with the provider name GPS, whichever system provider produced it.
 */
package com.dorvofen.location.provider_gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.dorvofen.location_core.PwAbstractLocationProvider;
import com.dorvofen.location_core.PwLocationListener;

public class PwGpsLocationProvider extends PwAbstractLocationProvider
        implements LocationListener {
    private static final String TAG = PwGpsLocationProvider.class.getSimpleName();
    private PwLocationListener mPwLocationListener;
    private LocationManager mLocationManager;

    public PwGpsLocationProvider(Context context) {
        super(context);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean isAvailable() {
        // Reports available when either the GPS or the network provider is enabled, matching the
        // two sources requested below.
        return (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @Override
    public String locationProviderName() {
        return "GPS";
    }

    @Override
    public String getSettingIntentAction() {
        return Settings.ACTION_LOCATION_SOURCE_SETTINGS;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener listener) {
        super.requestLocationUpdates(listener);
        mPwLocationListener = listener;
        // Zero minimum time and distance ask for every update either provider produces.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void removeLocationUpdates(PwLocationListener listener) {
        super.removeLocationUpdates(listener);
        // One removeUpdates call unregisters this listener from both providers at once.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Bundle extras = location.getExtras();
        if(extras==null)
        {
            extras = new Bundle();
            location.setExtras(extras);
        }
        extras =  location.getExtras();
        extras.putString("com.dorvofen.location.LocationExtras.Provider", "GPS");
        mPwLocationListener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // The inherited mUpdating flag follows the most recent enable or disable callback from
        // either provider.
        mUpdating = true;
    }

    @Override
    public void onProviderDisabled(String provider) {
        mUpdating = false;
    }
}
