package com.dorvofen.appframework.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;

import com.dorvofen.appframework.commandintentservice.AbsCommandIntentService;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.service.AppFrameworkService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the framework in a test as the app does (AppFrameworkManager.start with a configuration
 * map), after clearing the singletons an earlier test left, and runs the intents started for its
 * service the way the system would.
 */
public final class TestFramework {

    private TestFramework() {
    }

    public static AppFrameworkManager start(String... keysAndValues) throws Exception {
        return start(new AbsAppFrameworkModule[0], keysAndValues);
    }

    /**
     * Starts the framework with the given feature modules besides the default ones.
     */
    public static AppFrameworkManager start(AbsAppFrameworkModule[] modules, String... keysAndValues) throws Exception {
        // Statics outlive a test, so the manager, the auth manager and the CoreModule singleton
        // are reset before each start.
        AppFrameworkManager.stop();
        AuthManager.shutdown();
        // Nulling INSTANCE by reflection makes the next start build a fresh CoreModule.
        Field coreModule = CoreModule.class.getDeclaredField("INSTANCE");
        coreModule.setAccessible(true);
        coreModule.set(null, null);
        ArrayMap<String, String> configuration = new ArrayMap<>();
        // Arguments are read as key, value pairs; an odd count throws an
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // For a repeated key the later value wins.
            configuration.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        AppFrameworkManager.start(new AppFrameworkManager.Builder(RuntimeEnvironment.getApplication())
                .configurationMap(configuration).modules(modules));
        return AppFrameworkManager.getInstance();
    }

    /**
     * @return the states the service broadcasts from now on, in order.
     */
    public static List<String> recordServiceStates() {
        final List<String> states = new ArrayList<>();
        // The receiver stays registered, so the list keeps growing for the rest of the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records null for a broadcast without a state extra.
                states.add(intent.getStringExtra(AbsCommandIntentService.EXTRA_STATE));
            }
        }, new IntentFilter(AppFrameworkService.INTENT_EVENT));
        return states;
    }

    /**
     * Starts the service for the action, through AppFrameworkService.startService, and runs it.
     */
    public static void runService(String action, Bundle extras) {
        AppFrameworkService.startService(RuntimeEnvironment.getApplication(), action, extras);
        runStartedServices();
    }

    /**
     * Runs every intent started for the service, then delivers the broadcasts.
     */
    public static void runStartedServices() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent;
        // Reads until the queue is empty, so intents started while an earlier one is handled run
        // in the same loop.
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            // Each intent gets a freshly built service that handles it synchronously and is then
            // destroyed.
            Robolectric.buildIntentService(AppFrameworkService.class, intent).create().handleIntent().destroy();
        }
        // Local broadcasts are delivered on the main looper, so recorded states appear only after
        // this idle.
        ShadowLooper.idleMainLooper();
    }
}
