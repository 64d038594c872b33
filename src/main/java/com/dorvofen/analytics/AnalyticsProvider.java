package com.dorvofen.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

/**
 * SQLite-backed event cache. Every public method opens the database, does one operation and closes
 * it again, all under mLock, so no connection outlives a call.
 */
class AnalyticsProvider implements AnalyticsCache {
	/**
	 * The lock is the boxed Boolean TRUE, which is shared JVM-wide, so any other code
	 * synchronizing on Boolean.TRUE contends with this cache.
	 */
	private final Boolean mLock = true;
	private SQLiteDatabase mDb;

	private static final String DATABASE_NAME = "dorvofen_alerts.db";
	private static final int DATABASE_VERSION = 1;
	private DatabaseHelper mDbHelper;

	// open databases
	private void openDatabase(Context ctx) {
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(ctx);
		}
		if (mDb == null) {
			mDb = mDbHelper.getWritableDatabase();
		}
	}

	// close databases
	private void closeDatabase() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	// class to help manage the database connects and data
	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(Contracts.AnalyticEventsEntry.SQL_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and recreates it, discarding all cached events
			// rather than migrating them.
			db.execSQL("DROP TABLE IF EXISTS " + Contracts.AnalyticEventsEntry.TABLE_NAME);
			onCreate(db);
		}
		
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A downgrade also drops and recreates the table, because the older schema can't be
			// assumed to match.
			onUpgrade(db, oldVersion, newVersion);
		}
	}

	/**
	 * Add analytic event to cache
	 *
	 * @param event Event to cache
	 * @param ctx Application context
	 *
	 * @return true, if the event was successfully added, false otherwise
	 */
	@Override
	public boolean addEvent(Context ctx, AnalyticEvent event) {
		boolean returnVal = false;

		if (event != null) {
			synchronized (mLock) {
				openDatabase(ctx);

				long result = mDb.insert(Contracts.AnalyticEventsEntry.TABLE_NAME,
						null, event.toAnalyticContentValues());

				// The database is closed before the insert result is checked, so a failed insert
				// still releases the connection.
				closeDatabase();

				// insert returns -1 on failure, so any row id of zero or more counts as success. A
				// null event returns false without touching the database.
				returnVal = result >= 0;
			}
		}

		return returnVal;
	}

	/**
	 * Get a list of all cached events
	 *
	 * @param ctx Application context
	 *
	 * @return An ArrayList of all cached events
	 */
	@Override
	public ArrayList<AnalyticEvent> getAllEvents(Context ctx) {
		ArrayList<AnalyticEvent> result = null;

		synchronized (mLock) {
			openDatabase(ctx);

			Cursor cursor = mDb.query(Contracts.AnalyticEventsEntry.TABLE_NAME, Contracts.AnalyticEventsEntry.PROJECTION, null, null, null, null, null);

			// The cursor must be fully read before the close calls below, or the rows are lost.
			result = convertCursorToEventArrayList(cursor);
			cursor.close();

			closeDatabase();
		}

		return result;
	}

	/**
	 * Get the size of the cache
	 *
	 * @param context Application context
	 *
	 * @return The amount of items in the cache
	 */
	@Override
	public long getCacheSize(Context context) {
		synchronized( mLock ) {
			openDatabase( context );
			
			String sqlQuery = "SELECT COUNT(*) FROM " + Contracts.AnalyticEventsEntry.TABLE_NAME;
			SQLiteStatement statement = mDb.compileStatement( sqlQuery );
			// The statement is not closed, only the database that owns it.
			long count = statement.simpleQueryForLong();
			closeDatabase();
			return count;
		}
	}
	
	/**
	 * Remove all items in the cache
	 *
	 * @param context Application context
	 */
	@Override
	public boolean removeAllEvents(Context context) {
		// The count is taken in a separate locked section, so an insert between the two sections
		// makes the comparison fail even though the table was emptied.
		long expectedNumDeletedRows = getCacheSize( context );
		boolean result = false;
		synchronized( mLock ) {
			openDatabase( context );
			long numRowsDeleted = mDb.delete( Contracts.AnalyticEventsEntry.TABLE_NAME, null, null );
			closeDatabase();
			// True only when exactly the counted rows were deleted. An empty table counts as
			// success, since 0 == 0.
			result = numRowsDeleted == expectedNumDeletedRows;
		}
		return result;
	}

	/**
	 * Converts Cursors to AnalyticEvents
	 */
	public static ArrayList<AnalyticEvent> convertCursorToEventArrayList(Cursor cursor) {
		// A null cursor yields null, not an empty list. An empty cursor yields an empty list,
		// because moveToFirst on no rows leaves isAfterLast true.
		if (cursor == null) {
			return null;
		}

		ArrayList<AnalyticEvent> returnArray = new ArrayList<AnalyticEvent>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			returnArray.add(new AnalyticEvent(cursor));
			cursor.moveToNext();
		}

		return returnArray;
	}
}
