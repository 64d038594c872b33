package com.dorvofen.appframework.render;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.TestFramework;
import com.dorvofen.appframework.core.persistance.ContentStorageUtil;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.msgcenter.MessageCenterModule;
import com.dorvofen.appframework.render.activity.LayerPickerActivity;
import com.dorvofen.appframework.render.activity.LobbyActivity;
import com.dorvofen.appframework.render.activity.SettingsActivity;
import com.dorvofen.appframework.render.util.LayerPickerActivityBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.dorvofen.appframework.render.TestScreens.click;
import static com.dorvofen.appframework.render.TestScreens.find;
import static com.dorvofen.appframework.render.TestScreens.insert;
import static com.dorvofen.appframework.render.TestScreens.texts;
import static com.dorvofen.appframework.render.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenderModuleTest {

    /**
     * Color string used as the text_color of every row content() writes and of the table cell.
     */
    private static final String BLACK = "0,0,0,1";

    @Before
    public void setUp() throws Exception {
        // Runs before each test; aRefusedSignInSaysSoOnTheForm calls TestScreens.start again with
        // its own config.
        TestScreens.start(RenderModule.class, MessageCenterModule.class);
        // lobby-1 has page_lobby set to 1 and is the page the lobby shows; menu has
        // page_is_default_menu set and its button is what the drawer lists.
        page("lobby-1", "Welcome", "page_lobby", 1);
        content("lobby-1", 1, "Paragraph", "{\"UUID\":\"p1\",\"DisplayText\":\"Hello shoppers\"}");
        // This Button links to the hours page by LinkUUID, and lobby() waits for its "Store hours"
        // text.
        content("lobby-1", 2, "Button", "{\"UUID\":\"b1\",\"Type\":1,\"LinkUUID\":\"hours\",\"DisplayText\":\"Store hours\"}");
        page("hours", "Hours");
        content("hours", 1, "Paragraph", "{\"UUID\":\"p2\",\"DisplayText\":\"Open nine to five\"}");
        page("menu", "Menu", "page_is_default_menu", 1, "page_menu_position", 0);
        content("menu", 1, "Button", "{\"UUID\":\"b2\",\"Type\":1,\"LinkUUID\":\"hours\",\"DisplayText\":\"Hours in the menu\"}");
    }

    /**
     * Every page row gets the same title, layout, action bar and background columns, and more
     * appends further column/value pairs after them. For example, page("menu", "Menu",
     * "page_is_default_menu", 1, "page_menu_position", 0) yields 10 + 4 = 14 values in seven
     * pairs.
     */
    private static void page(String uuid, String title, Object... more) {
        Object[] row = {"page_uuid", uuid, "page_title", title, "page_button_layout", 1, "page_actionbar", 1,
                "page_background_color", "255,255,255,1"};
        Object[] all = new Object[row.length + more.length];
        System.arraycopy(row, 0, all, 0, row.length);
        System.arraycopy(more, 0, all, row.length, more.length);
        insert("content:///pages", all);
    }

    /**
     * content_uuid is the page uuid joined with the order, so content("lobby-1", 2, ...) writes
     * "lobby-12"; meta carries the element's JSON.
     */
    private static void content(String page, int order, String type, String meta) {
        insert("content:///content", "page_uuid", page, "display_order", order, "content_type", type,
                "content_uuid", page + order, "text_color", BLACK, "background_color", "255,255,255,1",
                "alignment", 0, "meta", meta);
    }

    /**
     * Returns only once the lobby page has drawn, so a click or route that follows starts from a
     * rendered lobby.
     */
    private static LobbyActivity lobby() throws Exception {
        final LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        waitFor("the lobby page", () -> find(lobby.getWindow().getDecorView(), "Store hours") != null);
        return lobby;
    }

    @Test
    public void pageRouteShowsTheRowsOfThePage() throws Exception {
        // A real 4 by 2 PNG is written to the files dir, so the Image row's file Uri points at a
        // decodable bitmap whose size matches its Width and Height.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        page("offers", "Offers");
        content("offers", 1, "Paragraph", "{\"UUID\":\"p3\",\"DisplayText\":\"Ten percent off\"}");
        content("offers", 2, "Image", "{\"UUID\":\"i1\",\"ImageURL\":\"" + android.net.Uri.fromFile(image) + "\",\"Width\":4,\"Height\":2}");
        content("offers", 3, "Button", "{\"UUID\":\"b3\",\"Type\":1,\"LinkUUID\":\"hours\",\"DisplayText\":\"See hours\"}");
        final LobbyActivity lobby = lobby();

        // A page route names its page by the page_uuid query parameter.
        CoreModule.getInstance().getRouter().open("page/show?page_uuid=offers");

        final View screen = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the offers page", () -> find(screen, "See hours") != null);
        assertTrue(texts(screen).contains("Ten percent off"));
        // The action bar title is the page_title of the page's row.
        assertEquals("Offers", lobby.getSupportActionBar().getTitle().toString());
        // The image can show later than the text, so it is waited for separately.
        waitFor("the image", () -> images(screen) > 0);
    }

    @Test
    public void pageRouteWithAStrayPercentInItsQueryOpensThePage() throws Exception {
        final LobbyActivity lobby = lobby();

        // The trailing "50%" is an incomplete percent escape; the route must still read page_uuid
        // and open the hours page.
        CoreModule.getInstance().getRouter().open("page/show?page_uuid=hours&promo=50%");

        final View screen = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the hours page", () -> find(screen, "Open nine to five") != null);
    }

    /**
     * Counts ImageViews that are shown and have a drawable, recursing through ViewGroups; a group
     * holding one such image and one ImageView without a drawable counts 1.
     */
    private static int images(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.isShown()) {
            return 1;
        }
        int count = 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                count += images(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void buttonOfTypeOneOpensItsPage() throws Exception {
        final LobbyActivity lobby = lobby();
        final View screen = lobby.findViewById(R.id.fragment_placeholder);

        // The linked page opens in the same placeholder, so screen still finds the hours page's
        // text.
        click(screen, "Store hours");

        waitFor("the hours page", () -> find(screen, "Open nine to five") != null);
        assertEquals("Hours", lobby.getSupportActionBar().getTitle().toString());

        // Back on the lobby, which sets the bar's title as it resumes, the page opened again shows its own.
        lobby.onBackPressed();
        waitFor("the lobby page", () -> find(screen, "Store hours") != null);
        click(screen, "Store hours");
        waitFor("the hours page", () -> find(screen, "Open nine to five") != null);
        assertEquals("Hours", lobby.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aRefusedSignInSaysSoOnTheForm() throws Exception {
        // The server's only queued answer is a 401, which the sign-in request is expected to
        // receive.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(401));
        server.start();
        try {
            // The framework is started again, with the device API URL config pointing at the mock
            // server's "/v1.0/" path, and the login page is written after this start.
            TestScreens.start(new String[] {CoreModule.CONFIG_AF_DEVICE_API_URL, server.url("/v1.0/").toString()},
                    RenderModule.class, MessageCenterModule.class);
            page("login", "Sign in");
            content("login", 1, "UserLogin", "{\"UUID\":\"u1\"}");
            final LobbyActivity lobby = lobby();
            CoreModule.getInstance().getRouter().open("page/show?page_uuid=login");
            final View screen = lobby.findViewById(R.id.fragment_placeholder);
            waitFor("the sign-in form", () -> screen.findViewById(R.id.editTextPassword) != null);
            ((EditText) screen.findViewById(R.id.editTextUsername)).setText("shooter");
            ((EditText) screen.findViewById(R.id.editTextPassword)).setText("wrong");

            // The button is found by its localized label. The click starts a service, which
            // TestFramework.runStartedServices then runs, since Robolectric does not run started
            // services by itself.
            click(screen, lobby.getString(R.string.appframe__render__login));
            TestFramework.runStartedServices();

            // The refusal must show the login_failed string within the page.
            waitFor("the error", () -> find(screen, lobby.getString(R.string.appframe__render__login_failed)) != null);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aFormKeepsWhatWasEnteredWhenThePageReloads() throws Exception {
        page("form", "Feedback");
        // A text area's size without a comma keeps its height to its text.
        content("form", 1, "TextArea", "{\"UUID\":\"a1\",\"Size\":\"120\"}");
        content("form", 2, "TextField", "{\"UUID\":\"f1\"}");
        content("form", 3, "Choice", "{\"UUID\":\"c1\",\"HelpText\":\"Which lane?\","
                + "\"options\":[{\"OptionUUID\":\"lane-1\",\"Text\":\"Lane 1\"}]}");
        final LobbyActivity lobby = lobby();
        CoreModule.getInstance().getRouter().open("page/show?page_uuid=form");
        final View screen = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the form", () -> screen.findViewById(R.id.editTextArea) != null);
        // The page's rows are children of recyclerViewDynamicPage in display order: row 0 is the
        // text area and row 1 the text field, whose input also carries the editTextArea id.
        final android.view.ViewGroup rows = (android.view.ViewGroup) screen.findViewById(R.id.recyclerViewDynamicPage);
        ((EditText) rows.getChildAt(0).findViewById(R.id.editTextArea)).setText("Lane 3 is dark");
        ((EditText) rows.getChildAt(1).findViewById(R.id.editTextArea)).setText("Sam");
        // Clicking the choice's help text opens a list dialog, and item 0 of that list is "Lane
        // 1".
        click(screen, "Which lane?");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        // The page is written again, as a sync does: it reloads and its form starts over. (On a device the
        // change of pages reaches the page's own Uri; here it is passed on by hand.)
        page("form", "Your feedback");
        // The change is announced on this page's Uri after it goes through
        // ContentStorageUtil.onWrapUri.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                ContentStorageUtil.onWrapUri(android.net.Uri.parse("content:///pages/form")), null);
        // The new title on the action bar shows that the page reloaded from its rewritten row.
        waitFor("the reload", () -> "Your feedback".equals(lobby.getSupportActionBar().getTitle().toString()));

        // collect("form") must reach a length of 3, the number of fields filled in before the
        // reload.
        waitFor("the texts in the form", () -> RenderManager.getFormManager().collect("form").length() == 3);
    }

    @Test
    public void aTableRowWithAShortMarginShows() throws Exception {
        page("table", "Table", "has_dynamic_tables", 1);
        insert("content:///table", "page_uuid", "table", "table_uuid", "t1", "row", 0, "row_margin", "[4]",
                "column", 0, "content_type", "Paragraph", "content_uuid", "t1p", "text_color", BLACK,
                "background_color", "255,255,255,1", "alignment", 0, "meta", "{\"UUID\":\"p4\",\"DisplayText\":\"In a cell\"}");
        final LobbyActivity lobby = lobby();

        CoreModule.getInstance().getRouter().open("page/show?page_uuid=table");

        final View screen = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the cell", () -> find(screen, "In a cell") != null);
    }

    @Test
    public void pageButtonsOpenTheirScreensAndStartTheirApps() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one response is queued, the PDF body, which the Price list button's download
        // receives.
        server.enqueue(new MockResponse().setBody("%PDF-1.4"));
        server.start();
        // Five more lobby buttons are added at orders 3 to 7, after the two written in setUp. Each
        // carries its target in AuxID1; the mail button also has AuxID2 and AuxID3, of which
        // AuxID2 is checked as the subject.
        content("lobby-1", 3, "Button", "{\"Type\":56,\"DisplayText\":\"Call us\",\"AuxID1\":\"555-0100\"}");
        content("lobby-1", 4, "Button", "{\"Type\":61,\"DisplayText\":\"Write us\",\"AuxID1\":\"shop@mall.test\","
                + "\"AuxID2\":\"Hours\",\"AuxID3\":\"When do you open?\"}");
        content("lobby-1", 5, "Button", "{\"Type\":87,\"DisplayText\":\"Our app\",\"AuxID1\":\"mall://deals\"}");
        content("lobby-1", 6, "Button", "{\"Type\":14,\"DisplayText\":\"Price list\",\"AuxID1\":\""
                + server.url("/prices.pdf") + "\"}");
        content("lobby-1", 7, "Button", "{\"Type\":62,\"DisplayText\":\"Our site\",\"AuxID1\":\"http://mall.test/\"}");
        // The phone's dialer, mail app and the app of the deep link.
        ComponentName apps = new ComponentName("test.apps", "test.apps.Main");
        // One activity registered in the shadow package manager answers dial on tel, sendto on
        // mailto and view on the deep link's scheme, each with CATEGORY_DEFAULT, so these intents
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(apps);
        for (String[] actionAndScheme : new String[][] {{Intent.ACTION_DIAL, "tel"}, {Intent.ACTION_SENDTO, "mailto"},
                {Intent.ACTION_VIEW, "mall"}}) {
            IntentFilter filter = new IntentFilter(actionAndScheme[0]);
            filter.addDataScheme(actionAndScheme[1]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(apps, filter);
        }
        final LobbyActivity lobby = lobby();
        final View screen = lobby.findViewById(R.id.fragment_placeholder);

        // Dial and mail ask for confirmation first, so confirm() presses the prompt's positive
        // button before the started intent is read; the deep link button starts its app with no
        // prompt.
        click(screen, "Call us");
        confirm();
        Intent call = started(lobby);
        // Action and data are joined so one assertion covers both.
        assertEquals(Intent.ACTION_DIAL + " tel:555-0100", call.getAction() + " " + call.getDataString());
        click(screen, "Write us");
        confirm();
        Intent mail = started(lobby);
        // The mail's data is the mailto Uri built from AuxID1, and its subject extra is AuxID2.
        assertEquals("mailto:shop@mall.test Hours", mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        click(screen, "Our app");
        assertEquals("mall://deals", started(lobby).getDataString());

        // The PDF is downloaded and shown in the viewer, the web page in the web view.
        click(screen, "Price list");
        // The wait covers both the request reaching the server and a URL loaded in the PDF web
        // view; the path then shows the download used the button's URL.
        waitFor("the PDF", () -> server.getRequestCount() > 0 && url(lobby, R.id.appframe__render__pdf_web_view) != null);
        assertEquals("/prices.pdf", server.takeRequest().getPath());
        // The viewer URL is the bundled pdfviewer index page, given a file query parameter.
        assertTrue(url(lobby, R.id.appframe__render__pdf_web_view).startsWith("file:///android_asset/pdfviewer/index.html?file="));
        // Back returns to the lobby before the next button, whose page loads into the webView id.
        lobby.onBackPressed();
        waitFor("the lobby", () -> find(screen, "Our site") != null);
        click(screen, "Our site");
        waitFor("the web page", () -> "http://mall.test/".equals(url(lobby, R.id.webView)));
        server.shutdown();
    }

    @Test
    public void aPdfTheServerDoesNotFindShowsTheError() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 404 with a body: the pdf error text must be shown, and nothing may be loaded into the
        // PDF web view.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("Not found"));
        server.start();
        content("lobby-1", 3, "Button", "{\"Type\":14,\"DisplayText\":\"Price list\",\"AuxID1\":\""
                + server.url("/prices.pdf") + "\"}");
        final LobbyActivity lobby = lobby();

        click(lobby.findViewById(R.id.fragment_placeholder), "Price list");

        waitFor("the error", () -> server.getRequestCount() > 0
                && lobby.findViewById(R.id.appframe__render__pdf_error_txt).isShown());
        assertNull(url(lobby, R.id.appframe__render__pdf_web_view));
        server.shutdown();
    }

    @Test
    public void aPagesFileRequestIsAnsweredWhenNoFileIsPicked() throws Exception {
        // This button opens a WebView whose chrome client handles the page's file request.
        content("lobby-1", 3, "Button", "{\"Type\":62,\"DisplayText\":\"Our site\",\"AuxID1\":\"http://mall.test/\"}");
        final LobbyActivity lobby = lobby();
        click(lobby.findViewById(R.id.fragment_placeholder), "Our site");
        waitFor("the web page", () -> "http://mall.test/".equals(url(lobby, R.id.webView)));
        WebView webView = (WebView) lobby.findViewById(R.id.webView);
        List<Uri[]> replies = new ArrayList<>();

        // The camera and storage are not allowed yet: no chooser.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, replies::add, null));
        assertEquals(1, replies.size());
        assertNull(replies.get(0));

        // The chooser is closed with no file picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // With both permissions granted, the request starts a chooser intent instead.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, replies::add, null));
        Intent chooser = started(lobby);
        // The camera is offered a content Uri of the app's to write the photo through, not its path.
        Uri photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0])
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, photo.getScheme());
        // Opening an output stream on the Uri through the content resolver checks that the app can
        // write to it.
        lobby.getContentResolver().openOutputStream(photo).close();
        // Cancelling the chooser must still answer the pending callback, with null as the second
        // reply.
        shadowOf(lobby).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(2, replies.size());
        assertNull(replies.get(1));
    }

    @Test
    public void aSignInPageLeftBeforeItsTokenIsCheckedOpensNothing() throws Exception {
        // The button's URL holds a %token% placeholder. The click starts the token check as an
        // AsyncTask, which stays queued on the paused executor.
        content("lobby-1", 3, "Button", "{\"Type\":65,\"DisplayText\":\"Members area\","
                + "\"AuxID1\":\"http://mall.test/?token=%token%\"}");
        final LobbyActivity lobby = lobby();
        final View screen = lobby.findViewById(R.id.fragment_placeholder);
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        click(screen, "Members area");
        // The web view is shown while the check is held, and the override ends once it appears.
        waitFor("the web view", () -> lobby.findViewById(R.id.webView) != null);
        ShadowPausedAsyncTask.overrideExecutor(null);

        // Back leaves the page before the check has run.
        lobby.onBackPressed();
        waitFor("the lobby", () -> find(screen, "Store hours") != null);
        // Signed out, the check finds no token.
        tasks.runAll();
        // Idling runs what the released check posts to the main thread, and no web view may appear
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lobby.findViewById(R.id.webView));
    }

    /**
     * Checking isShowing keeps a dialog from an earlier prompt, which getLatestDialog still
     * returns after it closes, from being pressed again.
     */
    private static void confirm() throws Exception {
        waitFor("a prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls give the started
     * activities in order; the array carries the intent out of the lambda.
     */
    private static Intent started(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The URL loaded in the activity's web view of this id, or null. */
    private static String url(Activity activity, int webViewId) {
        WebView view = (WebView) activity.findViewById(webViewId);
        return view == null ? null : shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void lobbyHandsTheServiceBroadcastsToTheModules() throws Exception {
        Activity lobby = lobby();
        // The bundle goes under "service_extras", and its "message" string is what the
        // feedback_finished state shows as a toast.
        Bundle extras = new Bundle();
        extras.putString("message", "Thanks for the feedback");

        // Sent through LocalBroadcastManager with the AppFrameworkService.INTENT_EVENT action,
        // with the state under "service_state".
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(AppFrameworkService.INTENT_EVENT).putExtra("service_state", "feedback_finished")
                        .putExtra("service_extras", extras));

        waitFor("the toast", () -> "Thanks for the feedback".equals(ShadowToast.getTextOfLatestToast()));

        // Logged out with no current layer: the picker opens on all layers.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(AppFrameworkService.INTENT_EVENT).putExtra("service_state", "auth_logged_out"));
        // Building the started LayerPickerActivity through setup checks that it can be created
        // from the Intent the lobby sent.
        Robolectric.buildActivity(LayerPickerActivity.class, started(lobby)).setup();
    }

    @Test
    public void lobbyShowsItsPageAndTheMenuInTheDrawer() throws Exception {
        final LobbyActivity lobby = lobby();

        assertTrue(texts(lobby.findViewById(R.id.fragment_placeholder)).contains("Hello shoppers"));
        final View drawer = lobby.findViewById(R.id.appframe__render__left_drawer);
        final DrawerLayout drawerLayout = (DrawerLayout) lobby.findViewById(R.id.appframe__render__drawer_layout);
        // With animate false the drawer opens at once, and the menu page's button loads into it.
        drawerLayout.openDrawer(drawer, false);
        waitFor("the menu", () -> find(drawer, "Hours in the menu") != null);

        // A menu button opens its page in the content area.
        click(drawer, "Hours in the menu");
        final View screen = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the hours page", () -> find(screen, "Open nine to five") != null);

        // Back with the drawer open closes the drawer and leaves the page behind it.
        drawerLayout.openDrawer(drawer, false);
        // Back is expected to close the drawer rather than pop the hours page.
        lobby.onBackPressed();
        // Nothing draws here, so the closing slide is moved on as a frame would.
        waitFor("the drawer closed", () -> {
            drawerLayout.computeScroll();
            return !drawerLayout.isDrawerOpen(drawer);
        });
        // The hours page must still be shown once the drawer has closed.
        assertNotNull(find(screen, "Open nine to five"));
    }

    @Test
    public void layerPickerPersistsTheLayerPicked() throws Exception {
        // Two layers are written, and the picker lists them by name.
        insert("content:///layers", "layer_uuid", "north", "layer_id", 1, "name", "North mall");
        insert("content:///layers", "layer_uuid", "south", "layer_id", 2, "name", "South mall");
        Activity lobby = lobby();
        // persist(true) has the picked layer saved; show starts the picker from the lobby, and its
        // started Intent builds the activity.
        new LayerPickerActivityBuilder().persist(true).show(lobby);
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        final LayerPickerActivity picker = Robolectric.buildActivity(LayerPickerActivity.class, intent).setup().get();
        waitFor("the layers", () -> find(picker.getWindow().getDecorView(), "South mall") != null);

        // The list is the grandparent of the text view, and every child whose texts include "South
        // mall" is clicked by its position and item id.
        ListView list = (ListView) find(picker.getWindow().getDecorView(), "South mall").getParent().getParent();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("South mall")) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }

        assertEquals("south", AppFrameworkManager.getInstance().getPersistedLayerUUID());
        // The app's MaaS session records its own service starts before: the sync is the last.
        Intent sync = null;
        // Draining every recorded service start keeps only the last one, which must ask for
        // get_layer_details of the picked layer.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            sync = next;
        }
        assertNotNull(sync);
        assertEquals("get_layer_details", sync.getAction());
        assertEquals("south", sync.getStringExtra("layer_uuid"));
    }

    @Test
    public void settingsListEveryModulesItems() throws Exception {
        Activity lobby = lobby();

        // The settings route starts SettingsActivity, built from the Intent the lobby recorded.
        CoreModule.getInstance().getRouter().open("settings/show");

        Intent intent = shadowOf(lobby).getNextStartedActivity();
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        final View screen = settings.getWindow().getDecorView();
        // The core module's items and the message center's.
        waitFor("the settings", () -> find(screen, "Notifications") != null);
        // Clear cache and Framework version must be listed as well, and the whole list is the
        // failure message.
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.contains("Clear cache"));
        assertTrue(shown.toString(), shown.contains("Framework version"));
    }
}
