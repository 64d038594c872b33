/*
 * Holds the schema of the Geofences table and converts between its rows and Geozone objects.
 * toContentValues flattens a Geozone into column values for inserts and updates. fromCursor reads
 * the cursor's current row back through the Geozone builder. Boolean flags travel as the integers
 * 1 and 0 in both directions.
 */
package com.dorvofen.locationmessaging.location.internal.database;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.dorvofen.locationmessaging.entities.Geozone;

import net.sqlcipher.Cursor;

final class GeozoneContract {

    public static final String TABLE_NAME = "Geofences";

    /**
     * The _id column here is the key that the EventTypes and GeofenceTags tables point at through
     * their foreign keys.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    Entry._ID + " INTEGER PRIMARY KEY," +
                    Entry.COLUMN_NAME + " TEXT NOT NULL," +
                    Entry.COLUMN_LATITUDE + " DECIMAL(9,6) NOT NULL," +
                    Entry.COLUMN_LONGITUDE + " DECIMAL(9,6) NOT NULL," +
                    Entry.COLUMN_RADIUS + " DECIMAL(10,5) NOT NULL," +
                    Entry.COLUMN_TYPE + " TEXT NOT NULL," +
                    Entry.COLUMN_LOCATIONCODE + " TEXT NULL," +
                    Entry.COLUMN_DESCRIPTION + " TEXT NULL," +
                    Entry.COLUMN_BSSID + " TEXT NULL," +
                    Entry.COLUMN_SSID + " TEXT NULL," +
                    Entry.COLUMN_ISMONITORED + " INT NOT NULL," +
                    Entry.COLUMN_ISINSIDE + " INT NOT NULL" +
            ")";

    private GeozoneContract() {
    }

    /**
     * Reads only the row the cursor is positioned on, so the caller must have moved it first.
     * Columns are matched by name rather than by position, so the method works for any projection,
     * and a column with no matching case is passed over.
     */
    public static Geozone fromCursor(Cursor cursor) {
        Geozone.Builder builder = Geozone.builder();

        final int count = cursor.getColumnCount();

        for (int i = 0; i < count; ++i) {
            switch (cursor.getColumnName(i)) {
                case Entry._ID:
                    final long id = cursor.getLong(i);
                    builder.id(id);
                    break;

                case Entry.COLUMN_NAME:
                    final String name = cursor.getString(i);
                    builder.name(name);
                    break;

                case Entry.COLUMN_LATITUDE:
                    final double latitude = cursor.getDouble(i);
                    builder.latitude(latitude);
                    break;

                case Entry.COLUMN_LONGITUDE:
                    final double longitude = cursor.getDouble(i);
                    builder.longitude(longitude);
                    break;

                case Entry.COLUMN_RADIUS:
                    final float radius = cursor.getFloat(i);
                    builder.radius(radius);
                    break;

                case Entry.COLUMN_TYPE:
                    final String type = cursor.getString(i);
                    builder.type(type);
                    break;

                case Entry.COLUMN_LOCATIONCODE:
                    final String locationCode = cursor.getString(i);
                    builder.locationCode(locationCode);
                    break;

                case Entry.COLUMN_ISMONITORED:
                    final int isMonitored = cursor.getInt(i);
                    // Any stored value other than 1 reads as false, so 1 gives true and 0 gives
                    // false; the same rule applies to IsInside below.
                    builder.isMonitored(isMonitored == 1);
                    break;

                case Entry.COLUMN_ISINSIDE:
                    final int isInside = cursor.getInt(i);
                    builder.isInside(isInside == 1);
                    break;
            }
        }

        return builder.build();
    }

    /**
     * Puts the geozone's own id into _id, so an insert built from these values uses that id as the
     * row key.
     */
    public static ContentValues toContentValues(Geozone geofence) {
        ContentValues values = new ContentValues();
        values.put(Entry._ID, geofence.id());
        values.put(Entry.COLUMN_NAME, geofence.name());
        values.put(Entry.COLUMN_LATITUDE, geofence.latitude());
        values.put(Entry.COLUMN_LONGITUDE, geofence.longitude());
        values.put(Entry.COLUMN_RADIUS, geofence.radius());
        values.put(Entry.COLUMN_TYPE, geofence.type());
        values.put(Entry.COLUMN_LOCATIONCODE, geofence.locationCode());
        // Flags are written as 1 for true and 0 for false, which is the form the equality checks
        // in fromCursor expect when reading them back.
        values.put(Entry.COLUMN_ISMONITORED, geofence.isMonitored() ? 1 : 0);
        values.put(Entry.COLUMN_ISINSIDE, geofence.isInside() ? 1 : 0);

        return values;
    }

    /**
     * Column names shared by the schema, the converters and the selection strings built in
     * LocationDatabaseHelper; _ID comes from BaseColumns.
     */
    public interface Entry extends BaseColumns {

        String COLUMN_NAME = "Name";

        String COLUMN_LATITUDE = "Latitude";

        String COLUMN_LONGITUDE = "Longitude";

        String COLUMN_RADIUS = "Radius";

        String COLUMN_TYPE = "Type";

        String COLUMN_LOCATIONCODE = "LocationCode";

        String COLUMN_DESCRIPTION = "Description";

        String COLUMN_BSSID = "BSSID";

        String COLUMN_SSID = "SSID";

        String COLUMN_ISMONITORED = "IsMonitored";

        String COLUMN_ISINSIDE = "IsInside";

    }
}
