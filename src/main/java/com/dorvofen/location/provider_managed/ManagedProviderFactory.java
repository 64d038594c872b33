/*
 * Builds location providers for one building. ManagedProviderFactoryBuilder collects an
 * Application, a weak Context reference and a building id, and build() copies them into the
 * factory's fields. Each createLocationProvider call then makes a new PwManagedLocationProvider
 * from those fields.
 */
package com.dorvofen.location.provider_managed;

import android.app.Application;
import android.content.Context;

import com.dorvofen.location_core.LocationProviderFactory;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;

import java.lang.ref.WeakReference;

public class ManagedProviderFactory implements LocationProviderFactory {

    private Application application;
    private WeakReference<Context> contextWeakReference;
    private String buildingId;

    private ManagedProviderFactory(ManagedProviderFactoryBuilder builder) {
        application = builder.application;
        contextWeakReference = builder.contextWeakReference;
        buildingId = builder.buildingId;
    }

    @Override
    public PwLocationProvider createLocationProvider() {
        // The context is read through the weak reference on every call, so the builder must be
        // given one through context(). A provider created after that Context has been collected
        // receives null.
        Context context = contextWeakReference.get();
        // Each provider gets its own connectivity detector and ManagedInterceptor, so providers
        // from one factory share only the Application, Context and building id.
        return new PwManagedLocationProvider(application, context, new PwLocationProviderConnectivityDetector(), new ManagedInterceptor(), buildingId);
    }

    public static class ManagedProviderFactoryBuilder {

        private Application application;
        private WeakReference<Context> contextWeakReference;
        private String buildingId;

        public ManagedProviderFactoryBuilder application(Application application) {
            this.application = application;
            return this;
        }

        public ManagedProviderFactoryBuilder context(WeakReference<Context> contextWeakReference) {
            this.contextWeakReference = contextWeakReference;
            return this;
        }

        public ManagedProviderFactoryBuilder buildingId(String buildingId) {
            this.buildingId = buildingId;
            return this;
        }

        public ManagedProviderFactory build() {
            return new ManagedProviderFactory(this);
        }

    }

}
