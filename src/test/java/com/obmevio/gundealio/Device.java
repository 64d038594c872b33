package com.obmevio.gundealio;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ListMenuItemView;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;

import com.dorvofen.appframework.map.MapModuleTest;
import com.dorvofen.appframework.map.PwMapManagerBuilder;
import com.dorvofen.appframework.map.activity.DefaultMapActivity;
import com.dorvofen.mapping.manager.DorvofenMapManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowRenderNodeAnimatorR;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's part of a run under Robolectric, the app's host: Robolectric builds the app from its
 * manifest and records what the app starts, and this class carries it out. It starts the launcher
 * activity, runs started services, follows started activities and their results, idles the loopers,
 * and after each step prints the current activity and the visible texts of its screen ("*" marks what
 * can be tapped). Commands, from the arguments or, without any, from standard input, one a line:
 * tap TEXT, type FIELD TEXT, back, shot FILE.png, wait SECONDS, notification TEXT (taps the posted
 * notification with the text), quit, and the radio's feeds of {@link Radio} (ibeacon, wifi, connect,
 * gps, sensor). It prints each notification the app posts; its maps app, an outside app, prints the
 * intents it gets. Bound services are created and bound for real (Robolectric's
 * robolectric.bindRealServices). A system property {@code appframework.KEY} sets the app framework's
 * configuration key KEY before the launcher starts (for instance appframework.core.s3_url, the
 * content server), as a build's configuration would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MapModuleTest.DeviceSpinner.class, Device.RevealAnimation.class})
public class Device {

    /**
     * A reveal (RenderNodeAnimator) runs to its end, once, as a phone's render thread runs it: in NATIVE
     * graphics nothing drives it, so the device's frames do (as Robolectric's legacy graphics does), and
     * the end that its native animator reports as its view goes is dropped once it has ended (mState 3, finished).
     */
    @Implements(className = "android.graphics.animation.RenderNodeAnimator", isInAndroidSdk = false,
            callNativeMethodsByDefault = true)
    public static class RevealAnimation extends ShadowRenderNodeAnimatorR {
        @RealObject
        private Object animator;

        @Implementation
        protected void onFinished() {
            // State 3 is finished, so a second end report is dropped and the end listeners run
            // only once.
            if (reflector(Ending.class, animator).getState() != 3) {
                reflector(Ending.class, animator).onFinished();
            }
        }

        @ForType(className = "android.graphics.animation.RenderNodeAnimator")
        interface Ending {
            @Accessor("mState")
            int getState();

            @Direct
            void onFinished();
        }
    }

    // This is the intent that the platform's permission request starts; start() answers it itself
    // and never opens it as an activity.
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String REQUEST_PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    // The commands travel as a system property because Robolectric loads Device in its own class
    // loader, where static fields set by main are not seen.
    private static final String COMMANDS = "device.commands";
    // The prefix is cut off, so the property appframework.core.s3_url sets the key core.s3_url.
    private static final String CONFIGURATION = "appframework.";
    private static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.MapsActivity");

    /** The started activities, the top last, each with the request code it was started for. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    // Only activities started for a result have an entry. finishTop delivers a result only for
    // those.
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    // There is one controller per service class, reused by later starts as on a phone.
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    // A single counter serves all services, so start ids rise from 1 across them.
    private int startId;
    /** The last start id of each running service, by class name. */
    private final Map<String, Integer> startIds = new HashMap<>();
    // The latest toast is printed only once. A toast shown between two prints and then replaced is
    // never printed.
    private CharSequence lastToast;
    private final List<Notification> notified = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        List<String> commands = new ArrayList<>();
        if (args.length > 0) {
            // All arguments form a single line. Commands are separated by ";", as in: tap Start;
            // back.
            commands.add(String.join(" ", args));
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // All of standard input is read before the app launches, so the commands cannot depend
            // on what the run prints.
            for (String line; (line = in.readLine()) != null; ) {
                commands.add(line);
            }
        }
        System.setProperty(COMMANDS, String.join("\n", commands));
        // This must be set before the run, because Robolectric reads it when it sets up the
        // environment.
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the run passed. The exit also ends threads the app left
        // running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch();
        print();
        // Commands are split on new lines and on ";" so that one argument can hold several.
        for (String command : System.getProperty(COMMANDS, "").split("[\n;]")) {
            command = command.trim();
            if (command.isEmpty()) {
                continue;
            }
            System.out.println("> " + command);
            // quit skips every command after it.
            if (command.equals("quit")) {
                return;
            }
            // The screen is printed only after a known command.
            if (command(command)) {
                print();
            }
        }
    }

    /**
     * Starts the launcher activity, after setting the framework's configuration from the system
     * properties, and carries out what it starts. Tests drive the app through this and
     * {@link #command}.
     */
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Radio.install(app);
        // The phone's maps app, an outside app: it takes the geo intents and its launch intent.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(MAPS).nonLocalizedLabel = "Maps";
        packages.setApplicationIcon(MAPS.getPackageName(), app.getDrawable(android.R.drawable.ic_dialog_map));
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        packages.addIntentFilterForActivity(MAPS, geo);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(MAPS, main);
        // The device's player plays any stream: half an hour, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0));
        boolean configured = false;
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(CONFIGURATION)) {
                AppFrameworkManager.getInstance().putConfigurationKey(name.substring(CONFIGURATION.length()),
                        System.getProperty(name));
                configured = true;
            }
        }
        // The MaaS keys are registered again only when a configuration key was set.
        if (configured) {
            // The app registered its MaaS keys (core.maas_*) as it started: again with these.
            CoreModule.getInstance().initMaaS();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher, null);
        settle();
    }

    /**
     * Carries out one command (tap TEXT, type FIELD TEXT, back, notification TEXT, shot FILE.png, wait SECONDS) and
     * what it starts.
     *
     * @return false for an unknown command
     */
    public boolean command(String command) throws Exception {
        // The text splits at the first run of spaces into the command and the rest. So "type Email
        // a b" types "a b" into the field Email.
        String[] words = command.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                tap(rest);
                break;
            case "type":
                String[] field = rest.split("\\s+", 2);
                type(field[0], field.length > 1 ? field[1] : "");
                break;
            case "back":
                back();
                break;
            case "notification":
                tapNotification(rest);
                break;
            case "shot":
                shot(rest);
                break;
            case "wait":
                // "wait 1.5" passes 1500 ms in steps of at least 100 ms, so it can run a little
                // longer. A value that is not a number throws and ends the run.
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(rest) * 1000);
                while (System.currentTimeMillis() < end) {
                    pass();
                }
                break;
            default:
                // Radio is asked only for words that are not built-in commands.
                if (Radio.command(app, command)) {
                    break;
                }
                System.out.println("unknown command: " + words[0]);
                return false;
        }
        // What the command started is carried out before the screen is printed.
        settle();
        return true;
    }

    private void start(Intent intent, Integer requestCode) throws Exception {
        if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // The user allows what the app asks for.
            String[] names = intent.getStringArrayExtra(REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(names);
            System.out.println("(allowed " + String.join(", ", names) + ")");
            // The prompt pauses the screen, which gets the answer and then resumes.
            stack.peekLast().pause();
            // new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
            // permission reads as granted. A missing request code is passed as 0.
            top().onRequestPermissionsResult(requestCode == null ? 0 : requestCode, names, new int[names.length]);
            stack.peekLast().resume();
            return;
        }
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved to its activity and given that component, so the activity
        // is built with an explicit intent.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("(no activity for " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        // The maps app's intents are only printed and never started.
        if (component.getPackageName().equals(MAPS.getPackageName())) {
            System.out.println("(maps app gets " + intent + ", " + intent.getData() + ")");
            return;
        }
        Class<?> type = Class.forName(component.getClassName());
        // A component that is not an activity is ignored.
        if (!Activity.class.isAssignableFrom(type)) {
            return;
        }
        if (!stack.isEmpty()) {
            // The screen underneath is stopped before the new one is set up.
            stack.peekLast().pause().stop();
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
        // A new, cleared task replaces the back stack: the screens behind are finished, as on a phone.
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Screens are cleared only when both flags are set. The new controller is not on the stack
        // yet, so it survives.
        while ((intent.getFlags() & cleared) == cleared && !stack.isEmpty()) {
            ActivityController<? extends Activity> behind = stack.removeLast();
            behind.get().finish();
            behind.destroy();
            requestCodes.remove(behind.get());
        }
        stack.addLast(controller);
        if (requestCode != null) {
            requestCodes.put(controller.get(), requestCode);
        }
    }

    private void runService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                return;
            }
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
        // onHandleIntent is protected, hence the reflection. onStartCommand is never called, and
        // the service is destroyed right after its work.
        if (IntentService.class.isAssignableFrom(type)) {
            // The work of an IntentService runs here, in order, as its worker thread would run it.
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(controller.get(), intent);
            controller.destroy();
            return;
        }
        // getMethod finds the public onStartCommand. If Service itself declares it, the class does
        // not override it.
        if (type.getMethod("onStartCommand", Intent.class, int.class, int.class).getDeclaringClass() == Service.class) {
            // A service that only binds: Robolectric records the bind as a start, and binds it itself.
            return;
        }
        ServiceController<? extends Service> controller = services.get(type.getName());
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type.getName(), controller);
        }
        // The last start id is kept so that stopSelf(id) can be matched against it in settle.
        startIds.put(type.getName(), ++startId);
        controller.withIntent(intent).startCommand(0, startId);
    }

    /** Carries out what the app started until nothing new is started. */
    public void settle() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        // At most 100 rounds, so an app that keeps starting things cannot hang the run.
        for (int round = 0; round < 100; round++) {
            // Idling first lets posted work run and record its starts before they are read.
            ShadowLooper.idleMainLooper();
            boolean progressed = false;
            // Stops first: the app stops a service before it starts it again, and a stopped one ends.
            for (Intent service; (service = shadowApp.getNextStoppedService()) != null; ) {
                // The stop is keyed by class name, as runService keys it. A stop for a service not
                // running here is not counted as progress.
                ServiceController<? extends Service> stopped = services.remove(service.getComponent().getClassName());
                if (stopped != null) {
                    stopped.destroy();
                    progressed = true;
                }
            }
            // So does one that stopped itself (stopSelf(), or stopSelf(id) with its last start id); nothing
            // binds it, the bound ones being Robolectric's own. Its end removes its foreground notification.
            for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, ServiceController<? extends Service>> entry = it.next();
                ShadowService self = shadowOf(entry.getValue().get());
                // Whichever stop id was recorded is used. 0 means stopSelf() without an id, which
                // always stops.
                int id = Math.max(self.getStopSelfId(), self.getStopSelfResultId());
                // As on the platform, stopSelf(id) with an older start id does not stop the
                // service.
                if (self.isStoppedBySelf() && (id == 0 || id == startIds.get(entry.getKey()))) {
                    it.remove();
                    entry.getValue().destroy();
                    progressed = true;
                }
            }
            for (Intent service; (service = shadowApp.getNextStartedService()) != null; ) {
                runService(service);
                progressed = true;
            }
            Activity top = top();
            ShadowActivity.IntentForResult forResult =
                    top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            Intent next = forResult != null ? forResult.intent : shadowApp.getNextStartedActivity();
            Intent recorded = shadowApp.peekNextStartedActivity();
            // filterEquals compares action, data, type, component and categories but not extras.
            // Only a matching next record is dropped, so the start runs once.
            if (forResult != null && recorded != null && recorded.filterEquals(forResult.intent)) {
                // Robolectric records a start for a result twice: once it is enough.
                shadowApp.getNextStartedActivity();
            }
            if (next != null) {
                start(next, forResult != null ? forResult.requestCode : null);
                progressed = true;
            }
            // Several screens may have called finish() in one round, so the loop removes them all.
            while (top() != null && top().isFinishing()) {
                finishTop();
                progressed = true;
            }
            if (!progressed) {
                break;
            }
        }
        // This last idle runs what the final round posted.
        ShadowLooper.idleMainLooper();
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.removeLast();
        Activity finished = done.get();
        ShadowActivity shadow = shadowOf(finished);
        // The finished screen is destroyed before the screen under it gets the result, and that
        // screen gets it before it resumes.
        done.pause().stop().destroy();
        Integer requestCode = requestCodes.remove(finished);
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> previous = stack.peekLast();
            if (requestCode != null) {
                shadowOf(previous.get()).receiveResult(
                        new Intent(app, finished.getClass()), shadow.getResultCode(), shadow.getResultIntent());
            }
            // As on a phone: restarted (which starts it) and resumed.
            previous.restart().resume();
        }
    }

    /**
     * @return the activity on top, or null
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.peekLast().get();
    }

    /** The dialog on top: the last shown that is still showing (a closed alert uncovers the one under it), or null. */
    private static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The search starts from the last shown dialog, so a closed dialog uncovers the one shown
        // before it.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The root view the user sees: a showing dialog over the top activity, else the activity. */
    private View screen() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity top = top();
        return top == null ? null : top.getWindow().getDecorView();
    }

    /** The screen and the pop-ups (PopupWindow: a dropdown, suggestions, a menu) shown over it, the top last. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        View screen = screen();
        if (screen != null) {
            roots.add(screen);
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                // Only windows whose token is the screen's window token count, which are the
                // pop-ups anchored in it.
                if (root.isShown() && ((WindowManager.LayoutParams) root.getLayoutParams()).token == screen.getWindowToken()) {
                    roots.add(root);
                }
            }
        }
        return roots;
    }

    private void print() {
        Activity top = top();
        System.out.println("== " + (top == null ? "(no activity)" : top.getClass().getSimpleName()));
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  (toast) " + toast);
            lastToast = toast;
        }
        // Each notification is printed once, even if it is later updated or cancelled.
        for (Notification notification : notifications().getAllNotifications()) {
            if (!notified.contains(notification)) {
                System.out.println("  (notification) " + describe(notification));
                notified.add(notification);
            }
        }
        System.out.print(texts());
        // The stand-in map draws nothing: the blue dot it would show is printed.
        DorvofenMapManager map = PwMapManagerBuilder.getInstance().getPwMapManager();
        if (top instanceof DefaultMapActivity && map != null && map.getCurrentLocation() != null) {
            Location dot = map.getCurrentLocation();
            System.out.println("  (blue dot) " + dot.getLatitude() + ", " + dot.getLongitude() + " by "
                    + PwMapManagerBuilder.getInstance().getLocationProviderType());
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A notification as the phone shows it: its title and text, or the texts of its own view ("* " before its buttons). */
    private String describe(Notification notification) {
        // Without its own view, the title and text come from the extras. A missing one prints as
        // "null".
        if (notification.contentView == null) {
            return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        }
        StringBuilder out = new StringBuilder();
        for (View view : views(notification)) {
            out.append(out.length() == 0 ? "" : ", ").append(view.isClickable() ? "* " : "").append(shown(view));
        }
        return out.toString();
    }

    /** The views of a notification's own view (its RemoteViews, laid out) that show a text or description. */
    private List<View> views(Notification notification) {
        List<View> views = new ArrayList<>();
        if (notification.contentView != null) {
            // apply() inflates the views into a FrameLayout parent so that their layout parameters
            // apply.
            views(notification.contentView.apply(app, new FrameLayout(app)), views);
        }
        return views;
    }

    private static void views(View view, List<View> views) {
        if (shown(view) != null) {
            views.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** The text a view shows, else its content description, or null. */
    private static CharSequence shown(View view) {
        // An empty text falls back to the content description.
        return view instanceof TextView && ((TextView) view).getText().length() > 0
                ? ((TextView) view).getText() : view.getContentDescription();
    }

    /**
     * @return the visible texts of the screen, one a line, "* " before what can be tapped
     */
    public String texts() {
        StringBuilder out = new StringBuilder();
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            // Each pop-up is printed after the screen under it, top last, with a marker line
            // before it.
            out.append(i > 0 ? "  (pop-up)\n" : "");
            texts(roots.get(i), out);
        }
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // A field is shown as [hint: text]. Without a hint, its resource entry name is used,
            // and "" if it has no id.
            out.append("  [").append(field.getHint() == null ? name(field) : field.getHint()).append(": ")
                    .append(field.getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(tappable(view) != null ? "* " : "  ").append(tick(view)).append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null && tappable(view) != null) {
            out.append("* ").append(view.getContentDescription()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** The tick before a checkable menu row's title, as its check box shows it: "[x] " checked, "[ ] " not. */
    private static String tick(View view) {
        for (ViewParent row = view.getParent(); row != null; row = row.getParent()) {
            if (row instanceof ListMenuItemView) {
                MenuItemImpl item = ((ListMenuItemView) row).getItemData();
                return !item.isCheckable() ? "" : item.isChecked() ? "[x] " : "[ ] ";
            }
        }
        return "";
    }

    /** Whether the view is shown on the screen: a pager's pages beside the current one are outside it. */
    private static boolean onScreen(View view) {
        // The check is applied only to a pager's direct children. Their descendants are never
        // reached when a page is off the screen.
        return view.isShown() && (!(view.getParent() instanceof ViewPager) || view.getGlobalVisibleRect(new Rect()));
    }

    /** The view that takes a tap on this one: itself or a clickable ancestor, or a list's item; none when disabled. */
    private static View tappable(View view) {
        for (View v = view; v != null; ) {
            // A list's item counts even when it is not clickable; tap() clicks it through the
            // list. A disabled match stops the search and returns null.
            if (v.isClickable() || v.getParent() instanceof AbsListView) {
                return v.isEnabled() ? v : null;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /** The first shown view with the text (or content description) that takes a tap. */
    private static View find(View view, String text, boolean exact) {
        if (!onScreen(view)) {
            return null;
        }
        CharSequence shown = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null) {
            String s = shown.toString().trim();
            // An exact match ignores case. Otherwise any substring matches, also ignoring case.
            if ((exact ? s.equalsIgnoreCase(text) : s.toLowerCase().contains(text.toLowerCase()))
                    && tappable(view) != null) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tenth of a second of the device's life: what the app started is carried out, and its clock goes on. */
    private void pass() throws Exception {
        settle();
        // The real sleep lets the app's background threads progress before the looper's clock is
        // moved on by the same 100 ms.
        Thread.sleep(100);
        // The device's clock goes with the real one, so the app's delayed work comes due.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Waits, as the user does, up to ten seconds for the screen to show the text it is still loading. */
    public void waitFor(String text) throws Exception {
        // On timeout the method returns without a message, and the caller sees the missing text in
        // the print.
        for (long end = System.currentTimeMillis() + 10000; !texts().contains(text) && System.currentTimeMillis() < end; ) {
            pass();
        }
    }

    private void tap(String text) throws Exception {
        View target = tappable(text);
        // Like the user, waits up to ten seconds for what the screen is still loading.
        for (long end = System.currentTimeMillis() + 10000; target == null && System.currentTimeMillis() < end; ) {
            pass();
            target = tappable(text);
        }
        if (target == null) {
            System.out.println("(nothing to tap: " + text + ")");
        } else if (!target.isClickable() && target.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
    }

    /**
     * Taps the posted notification whose title or text has the text: the button of its own view with
     * that text or description (which sends the button's intent), else its content intent.
     */
    private void tapNotification(String text) throws Exception {
        for (Notification notification : notifications().getAllNotifications()) {
            for (View view : views(notification)) {
                // views() keeps only views whose shown() is not null, so toString() here always
                // has a text.
                if (view.isClickable() && shown(view).toString().toLowerCase().contains(text.toLowerCase())) {
                    view.performClick();
                    return;
                }
            }
            if (describe(notification).toLowerCase().contains(text.toLowerCase())) {
                notification.contentIntent.send();
                return;
            }
        }
        System.out.println("(no notification: " + text + ")");
    }

    private View tappable(String text) {
        List<View> roots = roots();
        // An exact match on any root wins over a substring match. Within each pass, the top root
        // is searched first, so "Save" picks "Save" before "Save all".
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View view = find(roots.get(i), text, exact);
                if (view != null) {
                    return tappable(view);
                }
            }
        }
        return null;
    }

    private void type(String field, String text) {
        View root = screen();
        EditText edit = root == null ? null : findField(root, field);
        if (edit == null) {
            System.out.println("(no field: " + field + ")");
        } else {
            // As the user's tap into it, the field's window and then the field take the focus.
            edit.getViewRootImpl().windowFocusChanged(true);
            edit.requestFocus();
            edit.setText(text);
        }
    }

    private static EditText findField(View view, String field) {
        if (view instanceof EditText && view.isShown()) {
            EditText edit = (EditText) view;
            if (field.equalsIgnoreCase(String.valueOf(edit.getHint())) || field.equalsIgnoreCase(name(edit))) {
                return edit;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findField(group.getChildAt(i), field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
    }

    private void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            // A showing dialog takes the back press before the activity does.
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
    }

    private void shot(String file) throws Exception {
        View root = screen();
        // A width of 0 means the screen has not been laid out yet.
        if (root == null || root.getWidth() == 0) {
            System.out.println("(nothing to shoot)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }
}
