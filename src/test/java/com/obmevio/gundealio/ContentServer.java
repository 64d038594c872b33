package com.obmevio.gundealio;

import android.database.sqlite.SQLiteDatabase;

import com.dorvofen.appframework.core.AppFrameworkManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A local content server for the app's tests: the application's settings.json and its application
 * details and EULA databases under /s3/APPID/ (as the bootstrap source asks for them), and any
 * other documents a test adds by path (a query is not part of the path).
 */
public final class ContentServer {

    private static final String SETTINGS = "{\"venues\":[],\"application\":{\"appName\":\"GunApp\",\"appId\":0,\"appVersion\":{\"appVersion\":\"2.1\"}},"
            + "\"layers\":[{\"name\":\"Main\",\"uuid\":\"layer-1\",\"metadata\":[]}]}";

    private final MockWebServer mServer = new MockWebServer();
    private final Map<String, byte[]> mDocuments = new HashMap<>();

    public ContentServer() throws Exception {
        mDocuments.put("/s3/gundealio/settings.json", SETTINGS.getBytes("UTF-8"));
        mDocuments.put("/s3/gundealio/databases/1", database(1, "CREATE TABLE PropertyList (PropertyUUID TEXT,"
                + " PropertyID TEXT, Name TEXT, Latitude REAL, Longitude REAL, Address TEXT, City TEXT, State TEXT, Zip TEXT,"
                + " PhoneMain TEXT, URL TEXT, Hours TEXT, FacebookURL TEXT, TwitterURL TEXT, PhotoURL TEXT)",
                "INSERT INTO PropertyList (PropertyUUID, PropertyID, Name, Latitude, Longitude)"
                + " VALUES ('layer-1', '7', 'Main', 45.5, -122.25)",
                "CREATE TABLE DynPages (UUID TEXT, Page_Title TEXT, ContentSpacing INTEGER, PageInsets TEXT,"
                + " Button_Layout INTEGER, IsLobby INTEGER, Background_Color TEXT, Background_Image TEXT, HasNavbar INTEGER)",
                "INSERT INTO DynPages VALUES ('page-1', 'Welcome', 4, '[0,0,0,0]', 1, 1, '#ffffff', NULL, 1)",
                "CREATE TABLE DynMenus (MenuUUID TEXT, Position INTEGER, Width INTEGER, IsDefaultMenu INTEGER)",
                "CREATE TABLE DynContent (UUID TEXT, PageUUID TEXT, ContentType TEXT, DisplayOrder INTEGER, Font TEXT,"
                + " Alignment INTEGER, TextColor TEXT, BackgroundColor TEXT, ImageScale INTEGER)",
                "CREATE TABLE PreCaching (TableName TEXT, ColumnName TEXT, ItemUUID TEXT)"));
        mDocuments.put("/s3/gundealio/databases/10", database(10, "CREATE TABLE Data (Text TEXT)",
                "INSERT INTO Data VALUES ('Terms of use.')"));
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] document = mDocuments.get(request.getRequestUrl().encodedPath());
                if (document == null) {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse response = new MockResponse().addHeader("x-amz-meta-version", "1");
                if (document.length > 0 && document[0] == '{') {
                    response.addHeader("Content-Type", "application/json");
                }
                return "HEAD".equals(request.getMethod()) ? response : response.setBody(new Buffer().write(document));
            }
        });
        mServer.start();
    }

    /**
     * Serves the document at the path.
     */
    public void put(String path, String document) throws Exception {
        mDocuments.put(path, document.getBytes("UTF-8"));
    }

    public String url(String path) {
        return mServer.url(path).toString();
    }

    /**
     * Starts the app against this server, accepts the EULA the splash shows, and returns the device
     * with the lobby on top.
     */
    public Device openLobby() throws Exception {
        AppFrameworkManager.getInstance().putConfigurationKey("core.s3_url", url("/s3/"));
        Device device = new Device();
        device.launch();
        device.command("tap I agree");
        return device;
    }

    public void shutdown() throws Exception {
        mServer.shutdown();
    }

    /** A database the sync downloads: its Metadata (version 1 of the type), then the statements. */
    private static byte[] database(int type, String... statements) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.s3db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Metadata (Version INTEGER, DBType INTEGER)");
        db.execSQL("INSERT INTO Metadata VALUES (1, " + type + ")");
        for (String statement : statements) {
            db.execSQL(statement);
        }
        db.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }
}
