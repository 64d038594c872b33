/*
 * Runs the application details command against a mock content server that serves a SQLite database
 * built in the test. It then checks the lobby page, the layer and the per-page tables that end up
 * in the app's provider, and checks that an unchanged version is not downloaded twice. The
 * dispatcher answers only one database path, stamps every answer with version 3 and counts the GET
 * bodies it serves. setUp starts the server before the framework, so the framework can be given
 * the server's URL.
 */
package com.dorvofen.appframework.core.service.command;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.TestFramework;
import com.dorvofen.appframework.core.provider.modules.FlatTableTableModule.FlatTableContract;
import com.dorvofen.appframework.core.provider.modules.LayerTableModule.LayerContract;
import com.dorvofen.appframework.core.provider.modules.PageTableModule.PageContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDetailsCommandTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own server and a counter
     * that starts at 0.
     */
    private final MockWebServer mServer = new MockWebServer();
    private final AtomicInteger mDownloads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // The database is built once, before the server starts, and the same bytes answer every
        // request.
        final byte[] database = applicationDetailsDatabase();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any other path gets 404, so a request for the wrong location fails visibly
                // instead of receiving data.
                if (!"/s3/app-1/databases/1".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                // The version header goes on every answer, whatever the method, while only GET
                // carries the body and counts as a download. The value 3 matches the Version in
                // the served Metadata table.
                MockResponse response = new MockResponse().addHeader("x-amz-meta-version", "3");
                if ("GET".equals(request.getMethod())) {
                    mDownloads.incrementAndGet();
                    response.setBody(new Buffer().write(database));
                }
                return response;
            }
        });
        mServer.start();
        // The uuid app-1 and the /s3/ base match the one path the dispatcher serves.
        TestFramework.start("core.application_uuid", "app-1", "core.s3_url", mServer.url("/s3/").toString(),
                "core.internal.requery_lobby", "true");
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void writesLayersAndPagesIntoTheProviderOncePerVersion() {
        TestFramework.runService(ApplicationDetailsCommand.COMMAND, null);

        // page-1 is expected because it is the only DynPages row with IsLobby set to 1.
        Cursor lobby = AppFrameworkManager.getInstance().getStorage().query(PageContract.LOBBY_CONTENT_URI, null, null, null, null);
        assertTrue(lobby.moveToFirst());
        assertEquals("page-1", lobby.getString(lobby.getColumnIndex(PageContract.COLUMN_NAME_PAGE_UUID)));
        assertEquals("Welcome", lobby.getString(lobby.getColumnIndex(PageContract.COLUMN_NAME_PAGE_TITLE)));
        lobby.close();
        Cursor layers = AppFrameworkManager.getInstance().getStorage().query(LayerContract.CONTENT_URI, null, null, null, null);
        assertTrue(layers.moveToFirst());
        assertEquals("Main", layers.getString(layers.getColumnIndex(LayerContract.COLUMN_NAME_NAME)));
        // A delta of 0 is enough because 45.5 is stored and read back as an exact REAL.
        assertEquals(45.5, layers.getDouble(layers.getColumnIndex(LayerContract.COLUMN_NAME_LATITUDE)), 0.0);
        layers.close();

        // The same version on the server is not downloaded again.
        TestFramework.runService(ApplicationDetailsCommand.COMMAND, null);
        // The counter covers both runs, so 1 means the second run made no GET for the database.
        assertEquals(1, mDownloads.get());
    }

    @Test
    public void keepsEveryTableOfAPage() {
        TestFramework.runService(ApplicationDetailsCommand.COMMAND, null);

        // page-2 has two DynContent rows of type Table, table-1 and table-2, each with one row and
        // one column, so its table index should list 2 entries.
        Cursor tables = AppFrameworkManager.getInstance().getStorage().query(
                FlatTableContract.TABLE_INDEX_CONTENT_URI.buildUpon().appendPath("page-2").build(), null, null, null, null);
        assertEquals(2, tables.getCount());
        tables.close();
    }

    /** The application details database (type 1) as the content server holds it. */
    private static byte[] applicationDetailsDatabase() throws Exception {
        // The database is written to a file in the cache directory, read back as bytes and then
        // deleted; only the bytes are kept for the dispatcher.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.s3db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Metadata (Version INTEGER, DBType INTEGER)");
        // Version 3 matches the header the dispatcher sends, and DBType 1 marks the application
        // details database named in the method comment.
        db.execSQL("INSERT INTO Metadata VALUES (3, 1)");
        db.execSQL("CREATE TABLE PropertyList (PropertyUUID TEXT, PropertyID TEXT, Name TEXT, Latitude REAL,"
                + " Longitude REAL, Address TEXT, City TEXT, State TEXT, Zip TEXT, PhoneMain TEXT, URL TEXT, Hours TEXT,"
                + " FacebookURL TEXT, TwitterURL TEXT, PhotoURL TEXT)");
        // Only the columns the test checks are filled; the rest of the layer's columns stay NULL.
        db.execSQL("INSERT INTO PropertyList (PropertyUUID, PropertyID, Name, Latitude, Longitude)"
                + " VALUES ('layer-1', '7', 'Main', 45.5, -122.25)");
        db.execSQL("CREATE TABLE DynPages (UUID TEXT, Page_Title TEXT, ContentSpacing INTEGER, PageInsets TEXT,"
                + " Button_Layout INTEGER, IsLobby INTEGER, Background_Color TEXT, Background_Image TEXT, HasNavbar INTEGER)");
        db.execSQL("INSERT INTO DynPages VALUES ('page-1', 'Welcome', 4, '[0,0,0,0]', 1, 1, '#ffffff', NULL, 1)");
        db.execSQL("INSERT INTO DynPages VALUES ('page-2', 'About', 4, '[0,0,0,0]', 1, 0, '#ffffff', NULL, 1)");
        // DynMenus, DynTableItems and PreCaching are created empty so that every table of the
        // schema exists.
        db.execSQL("CREATE TABLE DynMenus (MenuUUID TEXT, Position INTEGER, Width INTEGER, IsDefaultMenu INTEGER)");
        db.execSQL("CREATE TABLE DynContent (UUID TEXT, PageUUID TEXT, ContentType TEXT, DisplayOrder INTEGER, Font TEXT,"
                + " Alignment INTEGER, TextColor TEXT, BackgroundColor TEXT, ImageScale INTEGER)");
        db.execSQL("INSERT INTO DynContent (UUID, PageUUID, ContentType, DisplayOrder) VALUES ('table-1', 'page-2', 'Table', 1)");
        db.execSQL("INSERT INTO DynContent (UUID, PageUUID, ContentType, DisplayOrder) VALUES ('table-2', 'page-2', 'Table', 2)");
        db.execSQL("CREATE TABLE DynTableRows (TableUUID TEXT, RowID INTEGER, RowHeight INTEGER, Margin TEXT,"
                + " Background_Image_URL TEXT, Background_Color TEXT)");
        db.execSQL("INSERT INTO DynTableRows (TableUUID, RowID, RowHeight) VALUES ('table-1', 0, 40), ('table-2', 0, 40)");
        db.execSQL("CREATE TABLE DynTableColumns (TableUUID TEXT, RowID INTEGER, ColumnID INTEGER, ColumnWidth REAL,"
                + " Margin TEXT, Background_Image_URL TEXT, Background_Color TEXT)");
        db.execSQL("INSERT INTO DynTableColumns (TableUUID, RowID, ColumnID, ColumnWidth) VALUES ('table-1', 0, 0, 1), ('table-2', 0, 0, 1)");
        db.execSQL("CREATE TABLE DynTableItems (TableUUID TEXT, RowID INTEGER, ColumnID INTEGER, ContentUUID TEXT)");
        db.execSQL("CREATE TABLE PreCaching (TableName TEXT, ColumnName TEXT, ItemUUID TEXT)");
        // The database is closed before its file is read, so every write is on disk.
        db.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }
}
