/*
 * Keeps a context, map key, customer id and floor-id map, and builds a fresh PwSlLocationProvider
 * each time createLocationProvider is called. Each provider gets a new connectivity detector, a
 * PwFloorIdMapLocationInterceptor over the map, and a PwSlLocationManager sharing the provider's
 * context.
 */
package com.dorvofen.location.provider_senion;

import android.content.Context;

import com.dorvofen.location_core.LocationProviderFactory;
import com.dorvofen.location_core.PwFloorIdMapLocationInterceptor;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SenionProviderFactory implements LocationProviderFactory {

    private final String mapKey;
    private final String customerId;
    /**
     * Only a weak reference is kept; if the context has been collected, get() returns null and
     * that null is passed to both provider and manager.
     */
    private WeakReference<Context> contextWeakReference;
    private final Map<String, Long> floorIdMap;

    /**
     * create takes customerId before mapKey, while PwSlLocationManager takes mapKey before
     * customerId.
     */
    public static SenionProviderFactory create(Context context, String customerId, String mapKey, Map<String, Long> floorIdMap) {
        return new SenionProviderFactory(context, customerId, mapKey, floorIdMap);
    }

    private SenionProviderFactory(Context context, String customerId, String mapKey, Map<String, Long> floorIdMap) {
        contextWeakReference = new WeakReference<>(context);
    	this.customerId = customerId;
        this.mapKey = mapKey;
        this.floorIdMap = floorIdMap;
    }

    @Override
    public PwLocationProvider createLocationProvider() {

        Context context = contextWeakReference.get();
        // Every call builds new objects, so providers from one factory share no manager, receiver
        // or interceptor.
        return new PwSlLocationProvider(
                context,
                new PwLocationProviderConnectivityDetector(),
                new PwFloorIdMapLocationInterceptor(floorIdMap),
                new PwSlLocationManager(context, mapKey, customerId)
        );
    }


}
