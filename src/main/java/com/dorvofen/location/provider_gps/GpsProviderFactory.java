/*
 * Supplies GPS location providers to the location core while holding its context only weakly, so
 * the factory does not keep that context alive. Each createLocationProvider call builds a new
 * provider from whatever the reference still holds.
 */
package com.dorvofen.location.provider_gps;

import android.content.Context;

import com.dorvofen.location_core.LocationProviderFactory;
import com.dorvofen.location_core.PwLocationProvider;

import java.lang.ref.WeakReference;

public class GpsProviderFactory implements LocationProviderFactory {
    WeakReference<Context> weakContext;

    public static  GpsProviderFactory create (Context context) {
        return new GpsProviderFactory(context);
    }

    private GpsProviderFactory(Context context) {
        this.weakContext = new WeakReference<>(context);
    }

    @Override
    public PwLocationProvider createLocationProvider() {
        return new PwGpsLocationProvider(weakContext.get());
    }
}
