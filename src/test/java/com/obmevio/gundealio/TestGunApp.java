package com.obmevio.gundealio;

import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.provider.CoreProvider;
import com.dorvofen.appframework.render.util.OrderEnabledLocalBroadcastManager;

import java.lang.reflect.Field;

/**
 * The application of each Robolectric test (Robolectric takes Test + the manifest's application):
 * the app as a new process starts it. Robolectric makes a new application for each test in the same
 * process, so the singletons an earlier test's app left (the framework, its core module with the
 * commands it installed, its content provider, the broadcast managers with the receivers of that
 * test's screens) are cleared first.
 */
public class TestGunApp extends GunApp {

    @Override
    public void onCreate() {
        // A phone has its ANDROID_ID from its first boot; the libraries take it as the device id.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0e2a9b7d3c48");
        // The framework and auth are stopped while their instances are still reachable, before the
        // fields holding them are nulled.
        AppFrameworkManager.stop();
        AuthManager.shutdown();
        // Each field is nulled so that super.onCreate builds fresh instances bound to this
        // application.
        clear(AppFrameworkApplicationHelper.class, "mInstance");
        clear(CoreModule.class, "INSTANCE");
        clear(CoreProvider.class, "sInstance");
        // Without this, the broadcast managers would still deliver to the receivers of the earlier
        // test's screens.
        clear(LocalBroadcastManager.class, "mInstance");
        clear(OrderEnabledLocalBroadcastManager.class, "sInstance");
        // Must follow the clearing, because the app recreates the singletons here.
        super.onCreate();
    }

    /**
     * Nulls a static field. A field not found fails the test at startup instead of leaving old
     * state behind.
     */
    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
