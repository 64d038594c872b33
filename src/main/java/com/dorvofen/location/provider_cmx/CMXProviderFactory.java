package com.dorvofen.location.provider_cmx;

import android.content.Context;

import com.dorvofen.location_core.LocationProviderFactory;
import com.dorvofen.location_core.PwFloorIdMapLocationInterceptor;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Factory for creating PwCMXLocationProvider objects.
 */
public class CMXProviderFactory implements LocationProviderFactory {
    private static final String TAG = CMXProviderFactory.class.getSimpleName();

    /**
     * Null means the floor ids reported by the server are passed on without mapping.
     */
    private final Map<String, Long> floorIdMap;
    private final String cmxVenueGuid;
    /**
     * Held weakly so the factory does not keep the Context alive; a provider built after it is
     * collected gets a null context.
     */
    WeakReference<Context> contextWeakReference;

    /**
     * Factory method that returns an instance of a {@link LocationProviderFactory}, will create a {@link PwLocationProvider} that uses CMX for location.
     *
     * @param context          The {@link Context} used by the location provider.
     * @param cmxVenueGuid     The venue GUID used by the location provider.
     * @param floorIdMap A key-value set mapping. By default, PwCMXLocationProvider will report floor names coming from your MSE/CMX provider. In the map the key is the floor (or map) id as coming from MSE, while the value is the floor id you want to map to. For example: you have the lake floor from MSE, and the Lake floor on Maps. The value id for the lake floor on MSE is "3", while for the Maps product is "9865". You'd want to use "9865" instead of "3" because this is the index that the maps library will use to load the floorplan, so the map param should look like [{ "3" -> "9865"}]. This map is optional.
     * @return an instance of {@link LocationProviderFactory}.
     */
    public static CMXProviderFactory create(Context context, String cmxVenueGuid, Map<String, Long> floorIdMap) {
        return new CMXProviderFactory(context, cmxVenueGuid, floorIdMap);
    }

    /**
     * Factory method that returns an instance of a {@link LocationProviderFactory}, will create a {@link PwLocationProvider} that uses CMX for location.
     *
     * @param context          The {@link Context} used by the location provider.
     * @param cmxVenueGuid     The venue GUID used by the location provider.
     * @return an instance of {@link LocationProviderFactory}.
     */
    public static CMXProviderFactory create(Context context, String cmxVenueGuid) {
        return new CMXProviderFactory(context, cmxVenueGuid, null);
    }

    private CMXProviderFactory(Context context, String cmxVenueGuid, Map<String, Long> floorIdMap) {
        contextWeakReference = new WeakReference<>(context);
        this.floorIdMap = floorIdMap;
        this.cmxVenueGuid = cmxVenueGuid;
    }

    @Override
    public PwLocationProvider createLocationProvider() {

        // Picks a mapping interceptor only when a floor map was given; otherwise the provider uses
        // its default pass-through interceptor.
        return floorIdMap != null ?
                new PwCMXLocationProvider(contextWeakReference.get(), new PwLocationProviderConnectivityDetector(), new PwFloorIdMapLocationInterceptor(floorIdMap), cmxVenueGuid) :
                new PwCMXLocationProvider(contextWeakReference.get(), new PwLocationProviderConnectivityDetector(), cmxVenueGuid);
    }
}
