package com.dorvofen.core.internal;

/**
 * Makes the core's internal services: the event cache ({@link CoreProvider}) and the cryptor.
 */
public final class CoreFactory {

    private static AnalyticsCache sAnalyticsCache;

    private CoreFactory() {
    }

    /** @return the one event cache of the core */
    static synchronized AnalyticsCache getAnalyticsCache() {
        // Synchronized so that concurrent first calls share one CoreProvider.
        if (sAnalyticsCache == null) {
            sAnalyticsCache = new CoreProvider();
        }
        return sAnalyticsCache;
    }

    /** @return a new cryptor */
    public static Cryptor createCryptor() {
        // Returns a new instance on every call. Cryptor keeps no state between calls.
        return new Cryptor();
    }
}
