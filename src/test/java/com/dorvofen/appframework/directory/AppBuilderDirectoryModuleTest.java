/*
 * Drives the directory module's screens under Robolectric. The tests cover the list opened through
 * the core router inside the lobby, the category and favorites filter screen, and the details
 * screen. They also cover a sync of a directory database served by a local server. Rows are
 * written through content URIs with store, and the TestScreens helpers find views by their text
 * and wait for conditions. Robolectric only records started activities, so each intent taken from
 * getNextStartedActivity is built into its activity by hand. After a filter is applied, the lobby
 * is paused and resumed before the filtered list is awaited.
 */
package com.dorvofen.appframework.directory;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;

import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.TestFramework;
import com.dorvofen.appframework.directory.activity.DirectoryDetailsActivity;
import com.dorvofen.appframework.directory.activity.FilterActivity;
import com.dorvofen.appframework.render.RenderModule;
import com.dorvofen.appframework.render.TestScreens;
import com.dorvofen.appframework.render.activity.LobbyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.dorvofen.appframework.render.TestScreens.click;
import static com.dorvofen.appframework.render.TestScreens.find;
import static com.dorvofen.appframework.render.TestScreens.insert;
import static com.dorvofen.appframework.render.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppBuilderDirectoryModuleTest {

    /**
     * Inserts one item into directory dir-1, with the description used as both subtitle and
     * description. It then links the item to one category through the categories table's
     * directory_id, so each item has exactly one category.
     */
    private static void store(String id, String name, String category, String description) {
        insert("content:///directory", "directory_cme_id", "dir-1", "directory_item_id", id, "name", name,
                "subtitle", description, "description", description);
        insert("content:///directorycategories", "directory_cme_id_cat", "dir-1", "category", category,
                "directory_id", id);
    }

    @Test
    public void listIsFilteredByCategoryOrFavoritesAndARowOpensItsDetails() throws Exception {
        // The modules start before any row is inserted, so the content URIs are served when store
        // runs.
        TestScreens.start(RenderModule.class, AppBuilderDirectoryModule.class);
        store("1", "Apple corner", "Tech", "Phones and laptops");
        store("2", "Book nook", "Books", "Novels and maps");
        ActivityController<LobbyActivity> controller = Robolectric.buildActivity(LobbyActivity.class).setup();
        LobbyActivity lobby = controller.get();

        // The route renders the list into fragment_placeholder. The same view is queried again
        // after each filter, so it must stay the list's container.
        CoreModule.getInstance().getRouter().open("directory_list/show?directory_cme_id=dir-1");
        final View list = lobby.findViewById(R.id.fragment_placeholder);
        // Both names must show before filtering, so the later absence of Apple corner comes from
        // the filter and not from a slow load.
        waitFor("the stores", () -> find(list, "Apple corner") != null && find(list, "Book nook") != null);

        // The filter screen, opened from the list's menu: only the books.
        shadowOf(lobby).clickMenuItem(R.id.appframe__directory__menu_filter);
        Intent filterIntent = shadowOf(lobby).getNextStartedActivity();
        final FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        // The stored category Books is looked for as BOOKS, the text the filter screen shows for
        // it.
        waitFor("the categories", () -> find(filter.getWindow().getDecorView(), "BOOKS") != null);
        ListView categories = (ListView) filter.findViewById(R.id.appframe__directory__listview);
        // Only rows already laid out are children, so the loop finds BOOKS among the visible rows.
        // Each matching row is clicked with its position and the adapter's id for it.
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (find(categories.getChildAt(i), "BOOKS") != null) {
                categories.performItemClick(categories.getChildAt(i), i, categories.getItemIdAtPosition(i));
            }
        }
        // Applying the filter before the lobby is paused and resumed gives the list the new filter
        // to load.
        shadowOf(filter).clickMenuItem(R.id.menu_item_apply);
        controller.pause().resume();
        waitFor("the books only", () -> find(list, "Apple corner") == null && find(list, "Book nook") != null);

        // Clicking a row records an intent for DirectoryDetailsActivity; the activity itself is
        // then built from that intent.
        click(list, "Book nook");
        Intent detailIntent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(DirectoryDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());
        final DirectoryDetailsActivity details = Robolectric.buildActivity(DirectoryDetailsActivity.class, detailIntent)
                .setup().get();
        // The details screen shows the description, Novels and maps, so the right item was passed
        // on.
        waitFor("the details", () -> find(details.getWindow().getDecorView(), "Novels and maps") != null);

        // Favorites only, with none saved: no entries.
        shadowOf(lobby).clickMenuItem(R.id.appframe__directory__menu_filter);
        FilterActivity favorites = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().get();
        // Only the favorites option is checked, and no favorites were ever saved.
        favorites.findViewById(R.id.appframe__directory__checkedTextViewFavoriteStores).performClick();
        shadowOf(favorites).clickMenuItem(R.id.menu_item_apply);
        controller.pause().resume();
        // With no favorites, the list must show its No entries text instead of any store.
        waitFor("no entries", () -> find(list, "Book nook") == null && find(list, "No entries") != null);
    }

    @Test
    public void categoryPickedAndDroppedAgainLeavesAllStoresNotFavorites() throws Exception {
        TestScreens.start(RenderModule.class, AppBuilderDirectoryModule.class);
        store("2", "Book nook", "Books", "Novels and maps");
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        CoreModule.getInstance().getRouter().open("directory_list/show?directory_cme_id=dir-1");
        waitFor("the store", () -> find(lobby.findViewById(R.id.fragment_placeholder), "Book nook") != null);

        shadowOf(lobby).clickMenuItem(R.id.appframe__directory__menu_filter);
        final FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().get();
        waitFor("the categories", () -> find(filter.getWindow().getDecorView(), "BOOKS") != null);
        ListView categories = (ListView) filter.findViewById(R.id.appframe__directory__listview);
        View books = find(categories, "BOOKS");
        // The position is taken from the row's view, so the click reports the row's real position
        // rather than a guessed one.
        int position = categories.getPositionForView(books);
        categories.performItemClick(books, position, categories.getItemIdAtPosition(position));
        categories.performItemClick(books, position, categories.getItemIdAtPosition(position));

        assertTrue(((Checkable) filter.findViewById(R.id.appframe__directory__checkedTextViewAllStores)).isChecked());
        assertFalse(((Checkable) filter.findViewById(R.id.appframe__directory__checkedTextViewFavoriteStores)).isChecked());
    }

    @Test
    public void aCategoryWithNoItemsStillLetsTheDirectorySync() throws Exception {
        // Builds a directory database file with Metadata, DirectoryItems and Categories tables.
        // The category Coming soon has NULL Items, so the sync must get past a category with no
        // items and still show Book nook.
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dir-1.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(source, null);
        db.execSQL("CREATE TABLE Metadata (Version INTEGER, DBType INTEGER)");
        db.execSQL("INSERT INTO Metadata VALUES (1, 14)");
        db.execSQL("CREATE TABLE DirectoryItems (ItemId TEXT, Name TEXT)");
        db.execSQL("INSERT INTO DirectoryItems VALUES ('2', 'Book nook')");
        db.execSQL("CREATE TABLE Categories (Name TEXT, Items TEXT)");
        db.execSQL("INSERT INTO Categories VALUES ('Books', '2'), ('Coming soon', NULL)");
        db.close();
        // The file is read only after close, so the bytes served hold everything written.
        final byte[] bytes = Files.readAllBytes(source.toPath());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only a path ending in /databases/directories/dir-1 gets the database; every
                // other request gets a 404.
                return request.getPath().endsWith("/databases/directories/dir-1")
                        ? new MockResponse().setBody(new Buffer().write(bytes)) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            // The bootstrap URL is passed as a key/value pair, pointing the module's downloads at
            // this server.
            TestScreens.start(new String[] {CoreModule.CONFIG_S3_BOOTSTRAP_URL, server.url("/").toString()},
                    RenderModule.class, AppBuilderDirectoryModule.class);
            LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();

            CoreModule.getInstance().getRouter().open("directory_list/show?directory_cme_id=dir-1");
            // Runs the services the route started, so the download and import happen before the
            // wait below.
            TestFramework.runStartedServices();

            waitFor("the store", () -> find(lobby.findViewById(R.id.fragment_placeholder), "Book nook") != null);
        } finally {
            // The server is shut down even when the wait fails.
            server.shutdown();
        }
    }
}
