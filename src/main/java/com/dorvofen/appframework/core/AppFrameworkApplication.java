package com.dorvofen.appframework.core;

import android.app.Application;
import android.content.res.Configuration;
import android.support.annotation.VisibleForTesting;
import android.support.multidex.MultiDexApplication;
import android.support.v4.util.ArrayMap;

/**
 * Abstract class used in [Application] parents that need to do some work when
 * initializing boot strap logic.
 */
public abstract class AppFrameworkApplication extends MultiDexApplication {

    /**
     * Keyed by module class name, so each class can be added at most once. The helper is given the
     * modules in map order, not the order they were added.
     */
    private ArrayMap<String, AbsAppFrameworkModule> mModules = new ArrayMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // bootstrap helper for AF
        int coreXmlResourceID = onInitializeApplication();
        // addModule calls must happen inside onInitializeApplication, because the module set is
        // read right after it returns.
        AppFrameworkApplicationHelper.attach(getContextForBootstrap(), coreXmlResourceID, mModules.values().toArray(new AbsAppFrameworkModule[mModules.size()]));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // propagate configuration change to lib
        AppFrameworkApplicationHelper.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Use this method to add a module during bootstrapping process.
     */
    protected void addModule(AbsAppFrameworkModule newModule) {
        if (newModule != null) {
            // A second instance of the same class throws instead of replacing the first. A null
            // module is ignored.
            if (mModules.containsKey(newModule.getClass().getName())) {
                throw new RuntimeException("Module w/class name [" + newModule.getClass().getName() + "] already exists.");
            }

            // push module into list
            mModules.put(newModule.getClass().getName(), newModule);
        }
    }

    /**
     * App Module classes get loaded into the {@link AppFrameworkApplication} on start up. This method provides a handle
     * to them for introspection.
     */
    public ArrayMap<String, AbsAppFrameworkModule> getModules() {
        return mModules;
    }

    /**
     * This method should return the resource ID that the application would pass off.
     * @return R.xml.my_application (or something like that)
     */
    protected abstract int onInitializeApplication();

    /**
     * Get context instance to use for objects when bootstrapping. By default,
     * the raw instance of this context is used.
     * @return Context used for global bootstrapping.
     */
    @VisibleForTesting
    protected Application getContextForBootstrap() {
        return this;
    }
}
