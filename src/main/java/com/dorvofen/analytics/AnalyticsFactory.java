/*
 * Lazily created singleton that holds the analytics cache, which defaults to an AnalyticsProvider
 * on first request and can be replaced within the package, plus a test flag.
 */
package com.dorvofen.analytics;

class AnalyticsFactory {

    private static AnalyticsFactory mInstance;

    private AnalyticsCache mAnalyticsCache;
    private boolean mEnableTest = false;

    private AnalyticsFactory() {
    }

    public static AnalyticsFactory getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsFactory();
        }
        return mInstance;
    }

    /**
     * Requires getInstance to have been called first, since it dereferences mInstance; afterwards
     * the next getInstance builds a fresh factory with the default cache.
     */
    public static void killInstance() {
        mInstance.mAnalyticsCache = null;
        mInstance = null;
    }

    public AnalyticsCache getAnalyticsCache() {
        if (mAnalyticsCache == null) {
            mAnalyticsCache = new AnalyticsProvider();
        }
        return mAnalyticsCache;
    }

    void setAnalyticsCache(AnalyticsCache cache) {
        mAnalyticsCache = cache;
    }

    public void setEnableTest(boolean newState) {
        mEnableTest = newState;
    }

    public boolean isEnableTest() {
        return mEnableTest;
    }
}
