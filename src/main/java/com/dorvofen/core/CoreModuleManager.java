package com.dorvofen.core;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the modules installed into the core session and hands the core's events on to them.
 */
public final class CoreModuleManager {

    /**
     * Modules are kept in install order, and every event reaches them in that order. Guard the
     * list with this object's lock.
     */
    private final List<CoreModule> mModules = new ArrayList<CoreModule>();

    CoreModuleManager() {
    }

    /**
     * Adds a module once; a module already installed is kept in its place.
     *
     * @param module the module to install
     * @return true if the module was added
     */
    synchronized boolean install(CoreModule module) {
        // contains() uses the module's equals(), so two modules that are equal count as one.
        if (module == null || mModules.contains(module)) {
            return false;
        }
        mModules.add(module);
        return true;
    }

    /**
     * @return the installed modules as "package: version - environment" strings
     */
    public synchronized String[] getInstallModules() {
        String[] modules = new String[mModules.size()];
        for (int i = 0; i < modules.length; i++) {
            modules[i] = mModules.get(i).toString();
        }
        return modules;
    }

    /**
     * @return the installed modules
     */
    public synchronized CoreModule[] getInstalledModuleObjectArray() {
        // This is a copy. The event loops below walk it outside the lock, so a module installed
        // during an event does not disturb the loop and does not get that event.
        return mModules.toArray(new CoreModule[mModules.size()]);
    }

    /**
     * Hands a broadcast received by the core on to every installed module.
     */
    public void onReceive(Context context, Intent intent) {
        // No lock is held while a module runs, so a module may install others or call back into
        // the manager.
        for (CoreModule module : getInstalledModuleObjectArray()) {
            module.onReceive(context, intent);
        }
    }

    void onCoreInitialized(Context context, boolean freshInstall, boolean appIsUpdated) {
        for (CoreModule module : getInstalledModuleObjectArray()) {
            module.onCoreInitialized(context, freshInstall, appIsUpdated);
        }
    }

    void onActivityStart(android.app.Activity activity) {
        for (CoreModule module : getInstalledModuleObjectArray()) {
            module.onActivityStart(activity);
        }
    }

    void onActivityStop(android.app.Activity activity) {
        for (CoreModule module : getInstalledModuleObjectArray()) {
            module.onActivityStop(activity);
        }
    }

    void onSessionReady() {
        for (CoreModule module : getInstalledModuleObjectArray()) {
            module.onSessionReady();
        }
    }
}
