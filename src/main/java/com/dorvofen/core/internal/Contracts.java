/*
 * Holds the SQLite schema for the event table: column names, the create statement, the column
 * projection and the query builders. The I_ constants are cursor positions, and they hold only
 * while PROJECTION and getSelectAllQueryBase list the columns in this same order.
 */
package com.dorvofen.core.internal;

import android.provider.BaseColumns;

public final class Contracts {

    private Contracts() {
    }

    public static abstract class EventEntry implements BaseColumns {
        static final String TABLE_NAME = "event";
        public static final String C_ENDPOINT = "endpoint";
        public static final String C_BODY = "body";
        public static final String C_EVENT_TYPE = "event_type";
        public static final String C_SESSION_ID = "session_id";

        /**
         * _ID is declared INTEGER PRIMARY KEY, so SQLite assigns it on insert when no value is
         * given.
         */
        static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY," + C_ENDPOINT
                + " TEXT," + C_BODY + " TEXT," + C_EVENT_TYPE
                + " INTEGER," + C_SESSION_ID + " TEXT);";

        static final int I_ID = 0;
        static final int I_ENDPOINT = 1;
        static final int I_BODY = 2;
        static final int I_EVENT_TYPE = 3;
        static final int I_SESSION_ID = 4;

        static final String[] PROJECTION = { _ID, C_ENDPOINT, C_BODY, C_EVENT_TYPE, C_SESSION_ID };

        static String getSessionIdQuery() {
            // Takes the session id from the row with the lowest _ID; on an empty table the query
            // returns no row.
            return "SELECT " + C_SESSION_ID + " FROM " + TABLE_NAME + " ORDER BY " + _ID + " ASC LIMIT 1";
        }

        static String getSelectAllQueryBase() {
            return "SELECT " + _ID + "," + C_ENDPOINT + "," + C_BODY + ","
                    + C_EVENT_TYPE + "," + C_SESSION_ID + " FROM " + TABLE_NAME;
        }
    }

}
