/*
 * Defines the SQLite table behind the events content uris and how the shared provider queries it.
 * onCreate adds an item pattern to the provider's UriMatcher after the base patterns and records
 * its id; onQuery uses that id to answer single-event uris by EventID and hands every other uri to
 * the base class. The contract class supplies the table and column names that onCreateTable, the
 * projection map and the unique selection all use, so a column rename has to be made there.
 * EventID is the key both for the table's UNIQUE constraint and for getUniqueSelection.
 */
package com.obmevio.gundealio.module;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.dorvofen.appframework.core.provider.modules.AbsProviderTableModule;

import java.util.HashMap;

public class GDEventsTableModule extends AbsProviderTableModule {

	/**
	 * Returned by getVersion as this table's version.
	 */
	public static final int TABLE_VERSION = 3;

	/**
	 * The content uri for a specific event.
	 */
	public static final Uri CONTENT_URI_ITEM = Uri.parse("content:///events/item");
	/**
	 * The content uri for all events.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content:///events");


	/**
	 * Field contract for events table
	 */
	public static final class EventsContract implements BaseColumns {
		/**
		 * Private constructor: the contract only holds constants.
		 */
		private EventsContract() {
		}

		public static final String TABLE_NAME = "events";

		/**
		 * Sorts by Name ascending; used by getDefaultSortOrder, and not applied to single-item
		 * queries.
		 */
		public static final String DEFAULT_SORT_ORDER = "Name asc";

		public static final String COLUMN_NAME_NAME = "Name";

		public static final String COLUMN_NAME_DESCRIPTION = "Description";

		public static final String COLUMN_NAME_IMAGEURL = "ImageURL";

		public static final String COLUMN_NAME_THUUMBNAIL = "ThumbnailIURL";

		/**
		 * Start and end dates are stored as TEXT, so SQL comparison and ordering on them follow
		 * string order, not time.
		 */
		public static final String COLUMN_NAME_STARTDATE = "StartDate";

		public static final String COLUMN_NAME_ENDDATE = "EndDate";

		public static final String COLUMN_NAME_TYPE = "EventType";

		public static final String COLUMN_NAME_CATEGORIES = "Categories";

		public static final String COLUMN_NAME_EVENT_URL = "EventUrl";

		/**
		 * Sponsored, isLimited, expires and hasLimitedQuantities are created as INTEGER columns in
		 * onCreateTable.
		 */
		public static final String COLUMN_NAME_EVENT_SPONSORED = "Sponsored";

		public static final String COLUMN_NAME_EVENT_UPDATED = "UpdatedAt";

		public static final String COLUMN_NAME_EVENTID = "EventID";

        public static final String COLUMN_NAME_IS_LIMITED = "isLimited";

        public static final String COLUMN_NAME_EXPIRES = "expires";

        public static final String COLUMN_NAME_LIMITED_QUANTITIES = "hasLimitedQuantities";

		public static final String COLUMN_NAME_VENDOR = "Vendor";
	}

	/**
	 * Matcher id for item uris, set in onCreate; -1 until then.
	 */
	private int mEventsItemMatcherId = -1;

	@Override
	public int onCreate(UriMatcher uriMatcher, String authority, int lastMatcherId) {
		// The base class registers its own patterns first and advances the shared counter; the
		// item pattern then takes the next id, and getLastMatcherId returns the updated counter so
		// a following table module numbers after it.
		super.onCreate(uriMatcher, authority, lastMatcherId);

		mEventsItemMatcherId = getNextMatcherId();
		// Matches the module name, then item, then any single trailing segment; the segment is the
		// event id read in onQuery.
		uriMatcher.addURI(authority, getModuleName() + "/item/*", mEventsItemMatcherId);

		return getLastMatcherId();
	}

	@Override
	public Cursor onQuery(SQLiteDatabase db, UriMatcher uriMatcher, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor;

		// Item uris bypass the base query: for a uri ending in item/42 the builder adds WHERE
		// EventID = '42', with the segment quoted and escaped by appendWhereEscapeString, then
		// ANDs in any caller selection. Group, having and sort are passed as null, so sortOrder
		// has no effect here.
		if (uriMatcher.match(uri) == mEventsItemMatcherId) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(getTableName());
			qb.setProjectionMap(getColumnProjectionMap());
			qb.appendWhere(getEventItemIdColumnName() + " = ");
			qb.appendWhereEscapeString(uri.getLastPathSegment());
			cursor = qb.query(db, projection, selection, selectionArgs, null, null, null);
		} else {
			cursor = super.onQuery(db, uriMatcher, uri, projection, selection, selectionArgs, sortOrder);
		}

		return cursor;
	}

	/**
	 * Column compared to the uri's last segment in item queries; overriding it changes only that
	 * lookup.
	 */
	protected String getEventItemIdColumnName() {
		return "EventID";
	}

	@Override
	public String getTableName() {
		return EventsContract.TABLE_NAME;
	}

	@Override
	public int getVersion() {
		return TABLE_VERSION;
	}

	@Override
	public void onCreateTable(SQLiteDatabase db) {
		// _id is the autoincrement row key; the UNIQUE clause on EventID with ON CONFLICT IGNORE
		// makes SQLite skip an insert whose EventID already exists instead of raising an error.
		// Column order and types here must stay in step with the contract and the projection map.
		String createSql = "CREATE TABLE " + EventsContract.TABLE_NAME + " ("
				+ EventsContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ EventsContract.COLUMN_NAME_NAME + " TEXT, "
				+ EventsContract.COLUMN_NAME_DESCRIPTION + " TEXT, "
				+ EventsContract.COLUMN_NAME_THUUMBNAIL + " TEXT, "
				+ EventsContract.COLUMN_NAME_IMAGEURL + " TEXT, "
				+ EventsContract.COLUMN_NAME_STARTDATE + " TEXT, "
				+ EventsContract.COLUMN_NAME_ENDDATE + " TEXT, "
				+ EventsContract.COLUMN_NAME_TYPE + " TEXT, "
				+ EventsContract.COLUMN_NAME_CATEGORIES + " TEXT, "
				+ EventsContract.COLUMN_NAME_EVENT_URL + " TEXT, "
				+ EventsContract.COLUMN_NAME_EVENT_SPONSORED + " INTEGER, "
				+ EventsContract.COLUMN_NAME_EVENT_UPDATED + " TEXT, "
				+ EventsContract.COLUMN_NAME_EVENTID + " TEXT, "
                + EventsContract.COLUMN_NAME_LIMITED_QUANTITIES + " INTEGER, "
                + EventsContract.COLUMN_NAME_EXPIRES + " INTEGER, "
                + EventsContract.COLUMN_NAME_IS_LIMITED + " INTEGER, "
				+ EventsContract.COLUMN_NAME_VENDOR + " TEXT "
				+ ", UNIQUE ('" + EventsContract.COLUMN_NAME_EVENTID + "') ON CONFLICT IGNORE" + ");";
		db.execSQL(createSql);
	}

	@Override
	public String getDefaultSortOrder() {
		return EventsContract.DEFAULT_SORT_ORDER;
	}

	@Override
	public String getUniqueSelection() {
		// Paired with getUniqueSelectionArgs, this selects the row whose EventID equals the one in
		// the incoming values.
		return EventsContract.COLUMN_NAME_EVENTID + "=?";
	}

	@Override
	public String[] getUniqueSelectionArgs(ContentValues values) {
		// If the values lack EventID, getAsString returns null and the single argument is null.
		return new String[] { values.getAsString(EventsContract.COLUMN_NAME_EVENTID) };
	}

	@Override
	public HashMap<String, String> getColumnProjectionMap() {
		// Keys are the column names a query may request and values the SQL emitted for them; a new
		// column needs an entry here as well as in onCreateTable. The id is keyed by its
		// table-qualified name, events._id, so callers ask for it in that form.
		HashMap<String, String> allColumnProjectionMap = new HashMap<String, String>();
		allColumnProjectionMap.put(EventsContract.TABLE_NAME + "." + EventsContract._ID,
				EventsContract.TABLE_NAME + "." + EventsContract._ID);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_NAME, EventsContract.COLUMN_NAME_NAME);
		// The events details screen shows its Details column: here the event's description.
		allColumnProjectionMap.put("Details", EventsContract.COLUMN_NAME_DESCRIPTION + " AS Details");
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_THUUMBNAIL, EventsContract.COLUMN_NAME_THUUMBNAIL);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_DESCRIPTION, EventsContract.COLUMN_NAME_DESCRIPTION);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_IMAGEURL, EventsContract.COLUMN_NAME_IMAGEURL);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_STARTDATE, EventsContract.COLUMN_NAME_STARTDATE);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_ENDDATE, EventsContract.COLUMN_NAME_ENDDATE);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_TYPE, EventsContract.COLUMN_NAME_TYPE);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_CATEGORIES, EventsContract.COLUMN_NAME_CATEGORIES);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_EVENT_URL, EventsContract.COLUMN_NAME_EVENT_URL);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_EVENT_SPONSORED,
				EventsContract.COLUMN_NAME_EVENT_SPONSORED);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_EVENTID, EventsContract.COLUMN_NAME_EVENTID);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_EVENT_UPDATED,
				EventsContract.COLUMN_NAME_EVENT_UPDATED);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_IS_LIMITED,
                EventsContract.COLUMN_NAME_IS_LIMITED);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_EXPIRES,
                EventsContract.COLUMN_NAME_EXPIRES);
        allColumnProjectionMap.put(EventsContract.COLUMN_NAME_LIMITED_QUANTITIES,
                EventsContract.COLUMN_NAME_LIMITED_QUANTITIES);
		allColumnProjectionMap.put(EventsContract.COLUMN_NAME_VENDOR,
				EventsContract.COLUMN_NAME_VENDOR);

		return allColumnProjectionMap;
	}

}
