package com.dorvofen.appframework.render;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.persistance.ContentStorageUtil;
import com.dorvofen.appframework.render.util.OrderEnabledLocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the framework as an app does (AppFrameworkApplicationHelper.attach with the app's
 * configuration resource and the modules), after clearing what an earlier test left, and reads
 * screens: the rows a test needs go into the core provider, the texts shown are collected.
 */
public final class TestScreens {

    private TestScreens() {
    }

    @SafeVarargs
    public static void start(Class<? extends AbsAppFrameworkModule>... moduleClasses) throws Exception {
        start(new String[0], moduleClasses);
    }

    /**
     * The configuration (key, value, key, value...) is read on top of the app's; the modules are
     * made here, after the reset, since some attach to the core module when made.
     */
    @SafeVarargs
    public static void start(final String[] configuration, Class<? extends AbsAppFrameworkModule>... moduleClasses)
            throws Exception {
        // The framework and the auth manager of an earlier test are stopped before their statics
        // are dropped, so attach below builds new ones and doesn't reuse the old.
        AppFrameworkManager.stop();
        AuthManager.shutdown();
        // Setting these statics to null makes the next access create a fresh instance, so nothing
        // from an earlier test's core module or helper carries over.
        clear(CoreModule.class, "INSTANCE");
        clear(AppFrameworkApplicationHelper.class, "mInstance");
        // The button clicks of an earlier test's screens, still registered, go to those screens.
        clear(OrderEnabledLocalBroadcastManager.class, "sInstance");
        // On a device the provider is up before the application starts the framework.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(
                RuntimeEnvironment.getApplication().getString(com.obmevio.gundealio.R.string.appframe__core__authority))
                .release();
        // There is one slot more than the module classes; the configuration module always goes
        // last.
        AbsAppFrameworkModule[] modules = new AbsAppFrameworkModule[moduleClasses.length + 1];
        for (int i = 0; i < moduleClasses.length; i++) {
            // newInstance needs a no-argument constructor that can be reached.
            modules[i] = moduleClasses[i].newInstance();
        }
        modules[moduleClasses.length] = new AppFrameworkApplicationHelper.ResourceSettingsProcessorModule(
                com.obmevio.gundealio.R.xml.appframework_config) {
            @Override
            protected ArrayMap<String, String> processApplicationConfiguration(Context ctx, int xml) {
                ArrayMap<String, String> values = super.processApplicationConfiguration(ctx, xml);
                // The pairs are read as key, value. An odd length throws
                // ArrayIndexOutOfBoundsException on the last key. A test value replaces the app's
                // value for the same key.
                for (int i = 0; i < configuration.length; i += 2) {
                    values.put(configuration[i], configuration[i + 1]);
                }
                return values;
            }
        };
        AppFrameworkApplicationHelper.attach(RuntimeEnvironment.getApplication(), modules);
    }

    /**
     * Sets a static field to null. For an instance field, set(null, ...) throws
     * NullPointerException.
     */
    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Inserts one row (column, value, column, value...) at a provider Uri such as content:///pages.
     */
    public static void insert(String uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            // Every value is stored as a string, so 7 becomes "7" and null becomes "null". An odd
            // length throws on the last column.
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContentStorageUtil.onWrapUri(Uri.parse(uri)), values);
    }

    /**
     * Runs the main looper, moving the clock on so that delayed messages come too (also those of
     * the loaders' and Picasso's threads), until the condition holds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The budget is 10 seconds of wall time. Each round moves the looper 20 ms on and then
        // sleeps 10 ms, so background threads can post.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // This fails with the label, so the report names what never happened.
        assertTrue("timed out waiting for " + what, false);
    }

    /**
     * The texts of the shown text views under the root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    /**
     * The shown view whose text is the given one, or null.
     */
    public static TextView find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<String>(), found);
        for (TextView view : found) {
            // contentEquals compares spanned text by its characters. The first match in layout
            // order wins.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Taps the shown text, or the clickable view that holds it.
     */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text + " in " + texts(root), view != null);
        // A text that isn't clickable itself gets the tap through its first clickable ancestor,
        // such as a row or a button layout.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        // An invisible or gone view is skipped together with all of its children, so a hidden
        // subtree never counts as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of both lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
