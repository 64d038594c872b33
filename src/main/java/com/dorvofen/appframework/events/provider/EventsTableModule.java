/*
 * Defines the SQLite schema for an events table and answers its content-provider queries as a
 * table module. onCreate lets the base class register its URI patterns first, then adds an item
 * pattern; onQuery compares against that pattern's id, so onCreate must run before any query. Item
 * URIs are answered here with a lookup on the EventID column, and every other URI goes to the base
 * class. EventID is declared unique, and getUniqueSelection with getUniqueSelectionArgs express
 * the same key as a selection.
 */
package com.dorvofen.appframework.events.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.dorvofen.appframework.core.provider.modules.AbsProviderTableModule;

import java.util.HashMap;

public class EventsTableModule extends AbsProviderTableModule {

    public static final Uri CONTENT_URI_ITEM = Uri.parse("content:///events/item");
    public static final Uri CONTENT_URI = Uri.parse("content:///events");

    public static final int TABLE_VERSION = 3;

    /**
     * Holds -1 until onCreate assigns it. -1 is also UriMatcher.NO_MATCH, the value match()
     * returns for an unknown URI, so onCreate must run before onQuery.
     */
    private int mEventsItemMatcherId = -1;

    public static final class EventsContract implements BaseColumns {

        private EventsContract() {// Don't instantiate.
        }

        public static final String TABLE_NAME = "events";
        /**
         * COLUMN_NAME_NAME is declared below, but both are compile-time constants, so this forward
         * reference resolves to "Name asc", ascending by event name.
         */
        public static final String DEFAULT_SORT_ORDER = EventsContract.COLUMN_NAME_NAME + " asc";

        public static final String COLUMN_NAME_NAME = "Name";

        public static final String COLUMN_NAME_SUB_DISCRIPTION = "SubDescription";

        public static final String COLUMN_NAME_DESCRIPTION = "Description";

        public static final String COLUMN_NAME_ENDDATE = "EndDate";

        public static final String COLUMN_NAME_EVENTID = "EventID";

        public static final String COLUMN_NAME_STARTDATE = "StartDate";

        public static final String COLUMN_NAME_IMAGEURL = "ImageURL";

        public static final String COLUMN_NAME_DETAILS = "Details";

        public static final String COLUMN_NAME_START_TIME = "StartTime";

        public static final String COLUMN_NAME_END_TIME = "EndTime";

        public static final String COLUMN_NAME_THUUMBNAIL = "ThumbnailIURL";

    }

    @Override
    public String getTableName() {
        return EventsContract.TABLE_NAME;
    }

    /**
     * Returns the table version.
     */
    @Override
    public int getVersion() {
        return TABLE_VERSION;
    }

    /**
     * Creates the table schema.
     */
    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // Every column besides _id is TEXT, dates and times included, so they compare and sort as
        // strings. Through ON CONFLICT IGNORE, SQLite skips without error an insert whose EventID
        // already exists and keeps the first stored row.
        db.execSQL("CREATE TABLE " + getTableName() + " (" + EventsContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + EventsContract.COLUMN_NAME_NAME + " TEXT, "

                + EventsContract.COLUMN_NAME_DESCRIPTION + " TEXT, "

                + EventsContract.COLUMN_NAME_SUB_DISCRIPTION + " TEXT, "

                + EventsContract.COLUMN_NAME_DETAILS + " TEXT, "

                + EventsContract.COLUMN_NAME_THUUMBNAIL + " TEXT, "

                + EventsContract.COLUMN_NAME_IMAGEURL + " TEXT, "

                + EventsContract.COLUMN_NAME_STARTDATE + " TEXT, "

                + EventsContract.COLUMN_NAME_ENDDATE + " TEXT, "

                + EventsContract.COLUMN_NAME_START_TIME + " TEXT, "

                + EventsContract.COLUMN_NAME_END_TIME + " TEXT, "

                + EventsContract.COLUMN_NAME_EVENTID + " TEXT "

                + ", UNIQUE ('" + EventsContract.COLUMN_NAME_EVENTID + "') ON CONFLICT IGNORE);");
    }

    @Override
    public Cursor onQuery(SQLiteDatabase db, UriMatcher urimatcher, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        final Cursor result;

        final int match = urimatcher.match(uri);
        // Only URIs of the form <moduleName>/item/<segment> take this branch; anything else falls
        // through to super.onQuery.
        if (match == mEventsItemMatcherId) {

            /**
             * Query the events table, constrained to the event id from the uri.
             */
            final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(getTableName());
            // Projection columns are resolved through getColumnProjectionMap, where _id is keyed
            // as events._id, so an item projection must name it in that qualified form.
            qb.setProjectionMap(getColumnProjectionMap());
            // This fixed WHERE part is ANDed by SQLiteQueryBuilder with the caller's selection, so
            // a selection can narrow the item match but not widen it. appendWhereEscapeString
            // quotes the segment as a SQL literal, so a URI ending in item/E42 yields EventID =
            // 'E42'.
            qb.appendWhere(getEventItemIdColumnName() + " = ");
            qb.appendWhereEscapeString(uri.getLastPathSegment());

            // Group, having and order are passed as null, so sortOrder is not applied to item
            // lookups; because EventID is unique, the cursor holds at most one row.
            result = qb.query(db, projection, selection, selectionArgs, null, null, null);

        } else {
            result = super.onQuery(db, urimatcher, uri, projection, selection, selectionArgs, sortOrder);
        }

        return result;
    }

    @Override
    public int onCreate(UriMatcher urimatcher, String authority, int basePathMatcherId) {

        // Runs first so the base class registers its patterns before the item id is taken from
        // getNextMatcherId.
        super.onCreate(urimatcher, authority, basePathMatcherId);

        /**
         * Matcher for a single event item query by id, registered under the module name.
         */
        mEventsItemMatcherId = getNextMatcherId();
        // "*" matches exactly one path segment of any text, which onQuery reads back with
        // uri.getLastPathSegment().
        urimatcher.addURI(authority, getModuleName() + "/item/*", mEventsItemMatcherId);

        return getLastMatcherId();

    }

    /**
     * Protected, so a subclass can make item URIs match another column; getUniqueSelection still
     * names EventID directly.
     */
    protected String getEventItemIdColumnName() {
        return EventsContract.COLUMN_NAME_EVENTID;
    }

    /**
     * Returns the default sort order.
     */
    @Override
    public String getDefaultSortOrder() {
        return EventsContract.DEFAULT_SORT_ORDER;
    }

    @Override
    public String getUniqueSelection() {
        return EventsContract.COLUMN_NAME_EVENTID + "=?";
    }

    @Override
    public String[] getUniqueSelectionArgs(ContentValues initialValues) {
        // Takes EventID from the values being written; if those values lack it, getAsString yields
        // null as the single argument.
        return new String[] {
            initialValues.getAsString(EventsContract.COLUMN_NAME_EVENTID)
        };
    }

    /**
     * Returns a map that maps column identifiers to database column names.
     * 
     * @return a map that maps column identifiers to database column names.
     */
    @Override
    public HashMap<String, String> getColumnProjectionMap() {

        // Builds a new map on every call. Each key maps to itself, and only _id is qualified with
        // the table name.
        final HashMap<String, String> allColumnProjectionMap = new HashMap<String, String>();
        allColumnProjectionMap.put(EventsContract.TABLE_NAME + "." + EventsContract._ID, EventsContract.TABLE_NAME + "." + EventsContract._ID);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_NAME, EventsContract.COLUMN_NAME_NAME);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_SUB_DISCRIPTION, EventsContract.COLUMN_NAME_SUB_DISCRIPTION);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_THUUMBNAIL, EventsContract.COLUMN_NAME_THUUMBNAIL);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_DESCRIPTION, EventsContract.COLUMN_NAME_DESCRIPTION);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_IMAGEURL, EventsContract.COLUMN_NAME_IMAGEURL);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_STARTDATE, EventsContract.COLUMN_NAME_STARTDATE);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_ENDDATE, EventsContract.COLUMN_NAME_ENDDATE);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_START_TIME, EventsContract.COLUMN_NAME_START_TIME);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_END_TIME, EventsContract.COLUMN_NAME_END_TIME);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_EVENTID, EventsContract.COLUMN_NAME_EVENTID);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_DETAILS, EventsContract.COLUMN_NAME_DETAILS);
        return allColumnProjectionMap;

    }

}
