/*
 * Defines the Pages table and answers three kinds of query: a single page by the UUID in the URI
 * path, the lobby page for the current layer, and everything else through the base class. onCreate
 * registers two extra URI patterns after the base class's own, taking matcher IDs from the shared
 * counter, and onQuery dispatches on those IDs. A lobby lookup builds its WHERE clause from the
 * current layer and from whether the signed-in user is authorized for that layer. If a private
 * lobby is missing, it can retry for the public lobby. An upgrade of this table sets the stored
 * remote database versions for application and property details to -1.
 */
package com.dorvofen.appframework.core.provider.modules;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.model.RemoteDatabaseType;
import com.dorvofen.appframework.core.util.LogWrap;

import java.util.HashMap;
import java.util.Locale;

public class PageTableModule extends AbsProviderTableModule {

    /**
     * Built on the first call to getColumnProjectionMap and reused after that.
     */
    private HashMap<String, String> mAllColumnProjectionMap;
    /**
     * Set in onCreate to the matcher ID for the lobby path; onQuery compares URI matches against
     * it.
     */
    private int mLobbyLookupMatcherID = -1;
    /**
     * Set in onCreate to the matcher ID for the wildcard single-page path.
     */
    private int mPageLookupMatcherID = -1;

    @Override
    public String getTableName() {
        return PageContract.TABLE_NAME;
    }

    @Override
    public int getVersion() {
        return 4;
    }

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(getTableName());
        sb.append(" (");

        sb.append(PageContract._ID);
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

        sb.append(PageContract.COLUMN_NAME_PAGE_UUID);
        sb.append(" TEXT, ");
        sb.append(PageContract.COLUMN_NAME_LAYER_UUID);
        sb.append(" TEXT, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_TITLE);
        sb.append(" INTEGER, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_SUCCESS_MESSAGE);
        sb.append(" TEXT, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_ERROR_MESSAGE);
        sb.append(" TEXT, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_CONTENT_SPACING);
        sb.append(" INTEGER, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_PADDING);
        sb.append(" TEXT, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_BUTTON_LAYOUT);
        sb.append(" INTEGER, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_LOBBY);
        sb.append(" INTEGER, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_BACKGROUND_COLOR);
        sb.append(" TEXT, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_BACKGROUND_IMAGE);
        sb.append(" INTEGER, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_ACTIONBAR);
        sb.append(" INTEGER, ");
        // These flag columns default to 0, so an insert that omits them reads back as 0.
        sb.append(PageContract.COLUMN_NAME_PAGE_HAS_DYNAMIC_TABLES);
        sb.append(" INTEGER default 0, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_IS_DEFAULT_MENU);
        sb.append(" INTEGER default 0, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_MENU_POSITION);
        sb.append(" INTEGER default 0, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_MENU_WIDTH);
        sb.append(" INTEGER, ");
        sb.append(PageContract.COLUMN_NAME_PAGE_PRIVATE);
        sb.append(" INTEGER default 0, ");

        // An insert with a page_uuid that already exists is skipped instead of raising an error.
        sb.append("UNIQUE ('");
        sb.append(PageContract.COLUMN_NAME_PAGE_UUID);
        sb.append("') ON CONFLICT IGNORE);");

        db.execSQL(sb.toString());
    }

    @Override
    public int onCreate(UriMatcher matcher, String authority, int startID) {
        // The base registration runs first, so its matcher IDs are taken before the two added
        // here.
        super.onCreate(matcher, authority, startID);

        // The literal lobby path is added before the wildcard, and UriMatcher tries sibling
        // patterns in the order they were added. As a result, pages/lobby resolves to the lobby ID
        // instead of being read as a page UUID.
        mLobbyLookupMatcherID = getNextMatcherId();
        matcher.addURI(authority, getModuleName() + "/lobby", mLobbyLookupMatcherID);
        mPageLookupMatcherID = getNextMatcherId();
        matcher.addURI(authority, getModuleName() + "/*", mPageLookupMatcherID);

        // Returns the last ID used, so the caller can continue numbering after this module.
        return getLastMatcherId();
    }

    @Override
    public Cursor onQuery(SQLiteDatabase db, UriMatcher uriMatcher, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor returnCursor = null;

        if (uriMatcher.match(uri) == mPageLookupMatcherID) {
            StringBuilder builder = new StringBuilder();
            builder.append(PageContract.COLUMN_NAME_PAGE_UUID);
            builder.append(" = ");
            // The path segment at getIdPathPosition is the page UUID. sqlEscapeString quotes it
            // and doubles any quote, so abc'd becomes 'abc''d' rather than ending the literal.
            builder.append(DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(getIdPathPosition())));

            // The caller's selection is replaced, not combined, and this branch applies no sort
            // order.
            selection = builder.toString();

            returnCursor = db.query(getTableName(), projection, selection, selectionArgs, null, null, null);
        } else if (uriMatcher.match(uri) == mLobbyLookupMatcherID) {
            // The current layer may be null; the lobby clause then filters on layer_uuid is null.
            String currentLayer = AppFrameworkManager.getInstance().getCurrentLayerUUID();
            String query = getLobbySelectionQuery(selection, currentLayer);
            returnCursor = db.query(getTableName(), projection, query, selectionArgs, null, null, null);
            // The retry runs only when all three hold: the first query looked for a private lobby,
            // the configuration flag allows it (it defaults to true), and no rows came back.
            if (getPagePrivate(currentLayer)
                    && AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("core.internal.requery_lobby", true)
                    && returnCursor.getCount() <= 0) {
                // No private lobby was found, so fall back to the public lobby.
                LogWrap.w("Requerying for public lobby, since we tried to lookup a private lobby" +
                        "for layer [" + currentLayer + "] and couldn't find it.");
                // Same clause with page_private = 0, which asks for the public lobby of the same
                // layer.
                query = internalGetLobbySelectionQuery(selection, currentLayer, false);
                returnCursor = db.query(getTableName(), projection, query, selectionArgs, null, null, null);
            }
        } else {
            // Every other URI uses the base handling, which receives the caller's sort order.
            returnCursor = super.onQuery(db, uriMatcher, uri, projection, selection, selectionArgs, sortOrder);
        }

        return returnCursor;
    }

    /**
     * The result depends on the current auth state, so the same layer gives page_private = 1 for a
     * user with a token who is authorized for it, and 0 otherwise.
     */
    @NonNull public static String getLobbySelectionQuery(String selection, String layerUUid) {
        return internalGetLobbySelectionQuery(selection, layerUUid, getPagePrivate(layerUUid));
    }

    /**
     * Example: with selection "a=1 OR b=2", layer "L1" and private set, the clause is "(a=1 OR
     * b=2) AND page_lobby=1 AND layer_uuid is 'L1' AND page_private = 1". A null selection leaves
     * out the parenthesized part.
     */
    private static String internalGetLobbySelectionQuery(String selection, String layerUUid, boolean isPagePrivate) {
        StringBuilder builder = new StringBuilder();
        // The caller's selection is wrapped in parentheses and joined with AND, so an OR inside it
        // stays within the selection and the lobby filters that follow always apply.
        if (selection != null) {
            builder.append("(");
            builder.append(selection);
            builder.append(") AND ");
        }

        builder.append(PageContract.COLUMN_NAME_PAGE_LOBBY);
        builder.append("=1");

        // filter on layer
        builder.append(" AND ");
        builder.append(PageContract.COLUMN_NAME_LAYER_UUID);
        // "is" compares like equality for a quoted value, and it also matches a null column when
        // the layer is null, which "=" would not.
        builder.append(" is ");
        builder.append(layerUUid != null ? DatabaseUtils.sqlEscapeString(layerUUid) : "null");

        // filter private
        builder.append(" AND ");
        builder.append(PageContract.COLUMN_NAME_PAGE_PRIVATE);
        builder.append(" = ");
        builder.append(isPagePrivate ? 1 : 0);

        // Diagnostic output only, written when logging is enabled; for the token it logs only
        // whether one is present.
        if (LogWrap.isLogging()) {
            LogWrap.d("Auth layers: [see below]");
            LogWrap.collection(AuthManager.getInstance().getLayers());
            LogWrap.d(String.format(Locale.US, "auth layers: %s", layerUUid));
            LogWrap.d(String.format(Locale.US, "auth token present: %b",
                    !TextUtils.isEmpty(AuthManager.getInstance().getToken())));
            LogWrap.d(String.format(Locale.US, "selection: %s", builder.toString()));
        }
        return builder.toString();
    }

    /**
     * @return true if a user token is present and the given layer is one of the user's
     * authorized layers, or no layer is given.
     */
    public static boolean getPagePrivate(String layerUUid) {
        // With no token, the result is false for every layer. With a token, it is true when the
        // layer is in the user's layer list, or when the layer is null or empty.
        return !TextUtils.isEmpty(AuthManager.getInstance().getToken())
                && (AuthManager.getInstance().getLayers().contains(layerUUid) || TextUtils.isEmpty(layerUUid));
    }

    @Override
    public String getUniqueSelection() {
        // Works with getUniqueSelectionArgs to find an existing row by page_uuid.
        return PageContract.COLUMN_NAME_PAGE_UUID + "=?";
    }

    @Override
    public String getDefaultSortOrder() {
        return PageContract.DEFAULT_SORT_ORDER;
    }

    @Override
    public String[] getUniqueSelectionArgs(ContentValues values) {
        // Reads page_uuid from the values being written; if the key is absent, the argument is
        // null.
        return new String[]{values.getAsString(PageContract.COLUMN_NAME_PAGE_UUID)};
    }

    @Override
    public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base upgrade runs before the version resets.
        super.onUpgradeTable(db, oldVersion, newVersion);

        // Clear the remote database versions for application and property details.
        LogWrap.d("Table has been upgraded. Clearing remote database version for application and property detail databases.");

        // The first two calls reset the versions stored only by database type. The next two reset
        // the versions stored for the current layer. Each is set to -1.
        AppFrameworkManager.getInstance().getDatabaseVersionManager().setVersionForDatabase(
                RemoteDatabaseType.APPLICATION_DETAILS.getDatabaseInt(), -1);
        AppFrameworkManager.getInstance().getDatabaseVersionManager().setVersionForDatabase(
                RemoteDatabaseType.PROPERTY_DETAILS.getDatabaseInt(), -1);
        AppFrameworkManager.getInstance().getDatabaseVersionManager().setVersionForDatabase(
                AppFrameworkManager.getInstance().getCurrentLayerUUID(),
                RemoteDatabaseType.APPLICATION_DETAILS.getDatabaseInt(), -1);
        AppFrameworkManager.getInstance().getDatabaseVersionManager().setVersionForDatabase(
                AppFrameworkManager.getInstance().getCurrentLayerUUID(),
                RemoteDatabaseType.PROPERTY_DETAILS.getDatabaseInt(), -1);
    }

    @Override
    public HashMap<String, String> getColumnProjectionMap() {
        // Filled once on first use; later calls return the same map instance.
        if (mAllColumnProjectionMap == null) {
            mAllColumnProjectionMap = new HashMap<String, String>();
            mAllColumnProjectionMap.put(PageContract._ID, PageContract._ID);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_UUID, PageContract.COLUMN_NAME_PAGE_UUID);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_LAYER_UUID, PageContract.COLUMN_NAME_LAYER_UUID);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_TITLE, PageContract.COLUMN_NAME_PAGE_TITLE);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_CONTENT_SPACING, PageContract.COLUMN_NAME_PAGE_CONTENT_SPACING);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_PADDING, PageContract.COLUMN_NAME_PAGE_PADDING);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_BUTTON_LAYOUT, PageContract.COLUMN_NAME_PAGE_BUTTON_LAYOUT);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_LOBBY, PageContract.COLUMN_NAME_PAGE_LOBBY);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_BACKGROUND_COLOR, PageContract.COLUMN_NAME_PAGE_BACKGROUND_COLOR);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_BACKGROUND_IMAGE, PageContract.COLUMN_NAME_PAGE_BACKGROUND_IMAGE);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_ACTIONBAR, PageContract.COLUMN_NAME_PAGE_ACTIONBAR);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_HAS_DYNAMIC_TABLES, PageContract.COLUMN_NAME_PAGE_HAS_DYNAMIC_TABLES);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_MENU_POSITION, PageContract.COLUMN_NAME_PAGE_MENU_POSITION);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_IS_DEFAULT_MENU, PageContract.COLUMN_NAME_PAGE_IS_DEFAULT_MENU);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_MENU_WIDTH, PageContract.COLUMN_NAME_PAGE_MENU_WIDTH);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_PRIVATE, PageContract.COLUMN_NAME_PAGE_PRIVATE);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_SUCCESS_MESSAGE, PageContract.COLUMN_NAME_PAGE_SUCCESS_MESSAGE);
            mAllColumnProjectionMap.put(PageContract.COLUMN_NAME_PAGE_ERROR_MESSAGE, PageContract.COLUMN_NAME_PAGE_ERROR_MESSAGE);
        }
        return mAllColumnProjectionMap;
    }

    /**
     * Names shared by the schema, the projection map, the URI patterns and callers; _ID comes from
     * BaseColumns.
     */
    public static final class PageContract implements BaseColumns {
        public static final String TABLE_NAME = "Pages";

        public static final Uri CONTENT_URI = Uri.parse("content:///pages");
        /**
         * Its last path segment is "lobby", the literal pattern that onCreate registers under the
         * module name.
         */
        public static final Uri LOBBY_CONTENT_URI = Uri.parse("content:///pages/lobby");

        public static final String COLUMN_NAME_PAGE_UUID = "page_uuid";
        public static final String COLUMN_NAME_LAYER_UUID = "layer_uuid";
        public static final String COLUMN_NAME_PAGE_TITLE = "page_title";
        public static final String COLUMN_NAME_PAGE_CONTENT_SPACING = "page_content_spacing";
        public static final String COLUMN_NAME_PAGE_PADDING = "page_padding";
        public static final String COLUMN_NAME_PAGE_BUTTON_LAYOUT = "page_button_layout";
        public static final String COLUMN_NAME_PAGE_LOBBY = "page_lobby";
        public static final String COLUMN_NAME_PAGE_BACKGROUND_COLOR = "page_background_color";
        public static final String COLUMN_NAME_PAGE_BACKGROUND_IMAGE = "page_background_image";
        public static final String COLUMN_NAME_PAGE_ACTIONBAR = "page_actionbar";
        public static final String COLUMN_NAME_PAGE_HAS_DYNAMIC_TABLES = "has_dynamic_tables";
        public static final String COLUMN_NAME_PAGE_IS_DEFAULT_MENU = "page_is_default_menu";
        public static final String COLUMN_NAME_PAGE_MENU_POSITION = "page_menu_position";
        public static final String COLUMN_NAME_PAGE_MENU_WIDTH = "page_menu_width";
        public static final String COLUMN_NAME_PAGE_PRIVATE = "page_private";
        public static final String COLUMN_NAME_PAGE_SUCCESS_MESSAGE = "page_success_message";
        public static final String COLUMN_NAME_PAGE_ERROR_MESSAGE = "page_error_message";

        /**
         * Sorts on a real column of this table.
         */
        public static final String DEFAULT_SORT_ORDER = "page_title asc";

        private PageContract() {
            // Constructor intentionally empty.
        }
    }
}
