package com.obmevio.gundealio;

import android.content.Context;
import android.net.ConnectivityManager;

import com.crashlytics.android.Crashlytics;
import com.obmevio.gundealio.module.GDEventsModule;
import com.obmevio.gundealio.module.GDOffersModule;
import com.obmevio.gundealio.module.GoogleAnalyticsModule;
import com.obmevio.gundealio.util.PodcastsStorage;
import com.obmevio.gundealio.util.PrefUtil;
import com.dorvofen.appframework.core.AppFrameworkApplication;
import com.dorvofen.appframework.core.bootstrap.appbuilder.AppBuilderBootstrapSource;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.directory.AppBuilderDirectoryModule;
import com.dorvofen.appframework.map.MapModule;
import com.dorvofen.appframework.parking.ParkingModule;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.RenderModule;
import com.dorvofen.core.PwLog;

import io.fabric.sdk.android.Fabric;

// GunDealio Application
public class GunApp extends AppFrameworkApplication {

    // Application level reference to the Application object for use anywhere in the app.
    public static GunApp sApp;

    /**
     * Set at the end of onInitializeApplication; isOffline must not be called before that or it
     * throws a NullPointerException.
     */
    public static ConnectivityManager sManager;

    @Override
    public int onInitializeApplication() {
        PrefUtil.init(this, "pref.gun_deal_io"); // Initializes preferences utility.
        LogWrap.setShouldLog(BuildConfig.DEBUG); // Enables or disables debug log messages via Logcat.
        RenderManager.with(this).debug(BuildConfig.DEBUG); // Enables or disables Render debug logging.

        // Framework logging stays off in every build, unlike LogWrap and Render, which follow
        // BuildConfig.DEBUG.
        PwLog.setShowLog(false);

        // Sets up crash reporting with Crashlytics.
        Fabric.with(this, new Crashlytics());

        // Add the module for google analytics module
        addModule(new GoogleAnalyticsModule());

        // Added before the render, directory and map modules; the modules are registered in the
        // order written here.
        addModule(new AppBuilderBootstrapSource());

        // Manually added Modules, must be defined within this method.
        addModule(new RenderModule());
        addModule(new AppBuilderDirectoryModule());
        addModule(new MapModule());

        //Add event module
        addModule(new GDEventsModule());
        //Add offers module
        addModule(new GDOffersModule());
        //Add parking module
        addModule(new ParkingModule());

        // Initialize podcast storage utility.
        PodcastsStorage.init();

        // Assigned only after every module is added, so module setup cannot rely on sApp or
        // sManager being set.
        sApp = this;
        sManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The initialization of the Application is complete this is the XML resource we inflate.
        return R.xml.appframework_config;
    }

    /**
     * Treats having no active network and having a network that is not yet connected the same,
     * both count as offline.
     */
    public static boolean isOffline() {
        return sManager.getActiveNetworkInfo() == null || !sManager.getActiveNetworkInfo().isConnected();
    }
}
