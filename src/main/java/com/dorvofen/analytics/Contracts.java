package com.dorvofen.analytics;

import android.provider.BaseColumns;

/**
 * This class defines the database contracts for the AnalyticsProvider class.  It should not be used outside the AnalyticsProvider class.
 */
final class Contracts {
    // Keep the constructor private to prevent instantiation of this class
    private Contracts() { }

    // Defines the database table for analytic events
    public static abstract class AnalyticEventsEntry implements BaseColumns {
        /**
         * Changing a table name, column name or SQL_CREATE alters the schema and needs a
         * DATABASE_VERSION bump. Any bump drops every cached event.
         */
        public static final String TABLE_NAME = "analytic_events";

        public static final String C_ENDPOINT = "endpoint";
        public static final String C_BODY = "body";
        public static final String C_EVENT_TYPE = "event_type";
        public static final String C_SESSION_ID = "session_id";
        public static final String C_EVENT_NAME = "eventname";
        public static final String C_EVENT_PARAMETERS = "parameters";

        /**
         * Column indexes into cursors built with PROJECTION. Each must match that column's
         * position in the array, starting with _ID at 0.
         */
        public static final int I_ID = 0;
        public static final int I_ENDPOINT = 1;
        public static final int I_BODY = 2;
        public static final int I_EVENT_TYPE = 3;
        public static final int I_SESSION_ID = 4;
        public static final int I_EVENT_NAME = 5;
        public static final int I_EVENT_PARAMETERS = 6;

        /**
         * The order here fixes the I_* indexes above. Reordering or inserting a column means
         * renumbering them.
         */
        public static final String[] PROJECTION = {
                _ID,
                C_ENDPOINT,
                C_BODY,
                C_EVENT_TYPE,
                C_SESSION_ID,
                C_EVENT_NAME,
                C_EVENT_PARAMETERS
        };

        /**
         * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it as the row id when an insert leaves
         * it out.
         */
        public static final String SQL_CREATE =
                "CREATE TABLE " + TABLE_NAME +
                " (" + _ID + " INTEGER PRIMARY KEY," +
                C_ENDPOINT + " TEXT," +
                C_BODY + " TEXT," +
                C_EVENT_TYPE + " INTEGER," +
                C_SESSION_ID + " TEXT," +
                C_EVENT_NAME + " TEXT," +
                C_EVENT_PARAMETERS + " TEXT);";
    }
}
