package com.dorvofen.location_core;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Abstract class that holds a
 * {@link com.dorvofen.location_core.PwLocationProviderConnectivityDetector} object, and a
 * {@link com.dorvofen.location_core.PwLocationInterceptor}.
 *
 * Constructing this object will also take care of making sure the required values are non-null.
 */
public abstract class PwAbstractLocationProvider implements PwLocationProvider {
    /**
     * Held weakly so the provider never keeps an Activity or Service alive; getContext() returns
     * null once the context is collected.
     */
    private WeakReference<Context> mContextWeakReference;

    /**
     * Only the base request/remove methods flip this flag; subclasses that override them must call
     * super to keep isUpdating() accurate.
     */
    protected boolean mUpdating;
    private PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector;
    private PwLocationInterceptor mPwLocationInterceptor;

    /**
     * Constructs the provider without a context, connectivity detector or location interceptor.
     */
    protected PwAbstractLocationProvider() {
    }

    /**
     * Constructs the provider with only a context; no connectivity detector or location
     * interceptor is set.
     *
     * @param context a valid android {@link android.content.Context} object
     */
    protected PwAbstractLocationProvider(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("context should not be null");
        }
        // No-arg and context-only constructors leave the detector and interceptor null, so their
        // getters may return null.
        mContextWeakReference = new WeakReference<Context>(context);
    }

    /**
     * When all parameters are non-null, construct the class with these values. This can be used to
     * give the library consumer more control over how location gets used between the selected
     * provider and call-back provided listener.
     *
     * @param context                               a valid android {@link android.content.Context}
     *                                              object
     * @param pwLocationProviderConnectivityDetector
     *                                              determines what needs to be on before attempting
     *                                              updates for this provider
     * @param pwLocationInterceptor                 allows for feeding the class a predefined
     *                                              location interceptor
     */
    protected PwAbstractLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
                                         PwLocationInterceptor pwLocationInterceptor) {

        // All three arguments are checked before any field is set, so a failed call leaves nothing
        // half-assigned.
        if (null == context) {
            throw new IllegalArgumentException("context should not be null");
        }

        if (null == pwLocationProviderConnectivityDetector) {
            throw new IllegalArgumentException("pwLocationProviderConnectivityDetector should not be null");
        }

        if (null == pwLocationInterceptor) {
            throw new IllegalArgumentException("pwLocationInterceptor should not be null");
        }
        mContextWeakReference = new WeakReference<Context>(context);
        this.pwLocationProviderConnectivityDetector = pwLocationProviderConnectivityDetector;
        this.mPwLocationInterceptor = pwLocationInterceptor;
    }

    /**
     * @return whether or not the provider is actively updating.
     */
    public boolean isUpdating() {
        return mUpdating;
    }

    /**
     * Marks the provider as updating. The supplied listener must not be null.
     *
     * @param pwLocationListener Location updates listener.
     */
    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        // Validation happens before mUpdating is set, so a null listener never marks the provider
        // as updating.
        if (null == pwLocationListener) {
            throw new IllegalArgumentException("pwLocationListener can't be null");
        }
        mUpdating = true;
    }

    /**
     * Marks the provider as no longer updating.
     *
     * @param pwLocationListener the listener to remove
     */
    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        // The listener is ignored here; any removal clears the flag regardless of which listener
        // is passed.
        mUpdating = false;
    }

    /**
     * If not null, a valid {@link com.dorvofen.location_core.PwLocationInterceptor} is available.
     *
     * @return an object that allows us to pass on the parsed location object to the callback
     */
    public PwLocationInterceptor getLocationInterceptor() {
        return mPwLocationInterceptor;
    }

    /**
     * If not null, a valid {@link com.dorvofen.location_core.PwLocationProviderConnectivityDetector}
     * is available. If not, the developer should override it's functionality to remove this
     * dependency.
     *
     * @return an object that checks for the required settings to receive updates
     */
    protected PwLocationProviderConnectivityDetector getPwLocationProviderConnectivityDetector() {
        return pwLocationProviderConnectivityDetector;
    }

    /**
     * Provides the first update time.
     *
     * @return always 0 in this base implementation
     */
    @Override
    public long getFirstUpdateTime() {
        return 0;
    }

    /**
     * Returns cached context, if nothing has been destroyed or finalized, then context should
     * still be valid.
     *
     * @return context object that was cached at the creation of this object
     */
    public Context getContext() {
        // Throws NullPointerException when built with the no-arg constructor, since the reference
        // itself is never created.
        return mContextWeakReference.get();
    }

}
