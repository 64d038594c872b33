package com.dorvofen.location_core;

import android.location.LocationListener;

/**
 * Used to manage how {@link android.location.LocationListener} values get passed on to a
 * {@link PwLocationListener}
 */
public abstract class PwLocationInterceptor implements LocationListener {
    /**
     * Extras key under which the location engine supplies the floor map index string.
     */
    public static final String KEY_EXTRA_MAP_INDEX = "mapIndex";

    /**
     * Name of the provider, that should be added as a string value in the location extras
     */
    protected String provider;
    /**
     * Overwrites the provider name when the location gets parsed and extras need to be created
     *
     * @param provider name of the location provider to set in the location extras
     */
    public void setProvider(String provider) {
        // Null disables the provider extra in subclasses that check it, as the floor id
        // interceptor does.
        this.provider = provider;
    }

    /**
     * The PwLocationListener that receives the results. This class should handle any additional
     * parsing before sending on the results
     */
    protected PwLocationListener mPwLocationListener;

    /**
     * Sets the location listener instance that will get all the location objects passed
     * to it when a location change occurs
     *
     * @param pwLocationListener
     */
    public void setPwLocationListener(PwLocationListener pwLocationListener) {
        // Replacing the listener takes effect for the next location; null stops delivery without
        // error.
        this.mPwLocationListener = pwLocationListener;
    }

    /**
     * @return a reference to the PwLocationListener that is set on this object
     */
    public PwLocationListener getPwLocationListener() {
        return mPwLocationListener;
    }
}
