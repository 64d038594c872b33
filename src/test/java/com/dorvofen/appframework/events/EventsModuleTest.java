/*
 * Tests for the events module drive the real list and details screens under Robolectric, matching
 * views by the text they show. Each test first calls TestScreens.start, because the inserts, the
 * router and the screens all depend on the modules it starts. The first three tests insert rows
 * into the events content URI and open the events route from a lobby. The list then fills the
 * lobby's placeholder, and a tapped row starts the details activity, which the test builds from
 * the recorded intent. The last test serves a whole SQLite file from a MockWebServer and checks
 * that the download command leaves only the served row.
 */
package com.dorvofen.appframework.events;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.TestFramework;
import com.dorvofen.appframework.events.activity.EventsDetailsActivity;
import com.dorvofen.appframework.events.command.EventsDownloadCommand;
import com.dorvofen.appframework.events.provider.EventsTableModule;
import com.dorvofen.appframework.render.RenderModule;
import com.dorvofen.appframework.render.TestScreens;
import com.dorvofen.appframework.render.activity.LobbyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static com.dorvofen.appframework.render.TestScreens.click;
import static com.dorvofen.appframework.render.TestScreens.find;
import static com.dorvofen.appframework.render.TestScreens.insert;
import static com.dorvofen.appframework.render.TestScreens.texts;
import static com.dorvofen.appframework.render.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsModuleTest {

    @Test
    public void listRouteShowsTheEventsAndARowOpensItsDetails() throws Exception {
        TestScreens.start(RenderModule.class, EventsModule.class);
        // Only e1 carries SubDescription and Details, so "Main hall" can appear only in the list
        // and "Bring a friend" only on e1's details screen.
        insert("content:///events", "EventID", "e1", "Name", "Spring fair", "StartDate", "03/07/2016",
                "SubDescription", "Main hall", "Details", "Bring a friend", "Description", "Fair");
        insert("content:///events", "EventID", "e2", "Name", "Book club", "StartDate", "04/01/2016");
        // The lobby is built before the route opens because the list is placed into this
        // activity's fragment_placeholder.
        final LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();

        CoreModule.getInstance().getRouter().open(EventsModule.ROUTE_EVENTS);

        final View list = lobby.findViewById(R.id.fragment_placeholder);
        // The check goes through waitFor instead of asserting at once, so rows that load after
        // open returns are still found.
        waitFor("the events", () -> find(list, "Book club") != null);
        assertTrue(texts(list).contains("Main hall"));
        click(list, "Spring fair");

        // Robolectric does not launch the activity on a click; it records the intent, which is
        // read back here.
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(EventsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details activity is built from the row's own intent so that it receives the extras
        // naming e1.
        final EventsDetailsActivity details = Robolectric.buildActivity(EventsDetailsActivity.class, intent).setup().get();
        final View screen = details.getWindow().getDecorView();
        waitFor("the details", () -> find(screen, "Bring a friend") != null);
        // The StartDate "03/07/2016" must show as "Mar 7", so the date is read month first.
        assertTrue(texts(screen).contains("Mar 7"));
    }

    @Test
    public void anEventWithoutAStartDateOpensItsDetails() throws Exception {
        TestScreens.start(RenderModule.class, EventsModule.class);
        // This row has no StartDate column at all, and it must still list and open.
        insert("content:///events", "EventID", "e3", "Name", "Open day", "Details", "All welcome");
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        CoreModule.getInstance().getRouter().open(EventsModule.ROUTE_EVENTS);
        final View list = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the event", () -> find(list, "Open day") != null);
        click(list, "Open day");

        final EventsDetailsActivity details = Robolectric.buildActivity(EventsDetailsActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().get();
        final View screen = details.getWindow().getDecorView();
        waitFor("the details", () -> find(screen, "All welcome") != null);
    }

    @Test
    public void listShowsTheEventsAgainWhenThePageAboveItIsLeft() throws Exception {
        TestScreens.start(RenderModule.class, EventsModule.class);
        insert("content:///events", "EventID", "e1", "Name", "Spring fair", "StartDate", "03/07/2016");
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        CoreModule.getInstance().getRouter().open(EventsModule.ROUTE_EVENTS);
        final View list = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the events", () -> find(list, "Spring fair") != null);

        // An empty Fragment replaces the list on the back stack, so the list's view goes away and
        // must be rebuilt when back pops the transaction.
        lobby.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, new Fragment())
                .addToBackStack(null).commit();
        waitFor("the page above", () -> find(list, "Spring fair") == null);
        lobby.onBackPressed();
        // The rows have to show again after back, not only on the first load.
        waitFor("the events again", () -> find(list, "Spring fair") != null);
    }

    @Test
    public void downloadCommandReplacesTheEventsWithTheServedOnes() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body is the raw bytes of a complete SQLite file, built by eventsDatabase.
        server.enqueue(new MockResponse().setBody(new Buffer().write(eventsDatabase())));
        server.start();
        try {
            // The configuration is given as key/value pairs. With the s3 url "/s3/", the uuid
            // "app-1" and the events type 6, the expected request path is "/s3/app-1/databases/6".
            TestScreens.start(new String[] {"core.application_uuid", "app-1", "core.s3_url", server.url("/s3/").toString()},
                    EventsModule.class);
            // This row exists only so that the count of 1 below proves the old rows were dropped,
            // not merged.
            insert("content:///events", "EventID", "old", "Name", "Gone");

            TestFramework.runService(EventsDownloadCommand.COMMAND, null);

            assertEquals("/s3/app-1/databases/6", server.takeRequest().getPath());
            Cursor events = AppFrameworkManager.getInstance().getStorage().query(EventsTableModule.CONTENT_URI, null, null, null, null);
            // One row means the download replaced the stored "Gone" row rather than adding to it.
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("Concert", events.getString(events.getColumnIndex("Name")));
            assertEquals("Bring a chair", events.getString(events.getColumnIndex("Details")));
            events.close();
        } finally {
            server.shutdown();
        }
    }

    /** The events database (type 6) as the content server holds it. */
    private static byte[] eventsDatabase() throws Exception {
        // The file is deleted after reading, so the next call starts with an empty database;
        // otherwise CREATE TABLE would fail on the existing tables.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.s3db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Metadata (Version INTEGER, DBType INTEGER)");
        db.execSQL("INSERT INTO Metadata VALUES (1, 6)");
        db.execSQL("CREATE TABLE Events (EventID TEXT, Name TEXT, StartDate TEXT, Details TEXT)");
        db.execSQL("INSERT INTO Events VALUES ('e9', 'Concert', '05/02/2016', 'Bring a chair')");
        db.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }
}
