package com.dorvofen.locationmessaging.messages.internal.database;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.dorvofen.locationmessaging.entities.MessageMetadata;

import net.sqlcipher.Cursor;

/**
 * Column names and SQL for the per-message metadata table, linked to messages by campaign id.
 */
final class MessageMetaDataContract {

    public static final String TABLE_NAME = "message_meta_data_table";
    /**
     * The unchanging variables describing the structure and columns of the
     * message metadata table.
     */

    public abstract static class MessageMetaDataEntry implements BaseColumns {
        public static final String COLUMN_ID = "Id";
        public static final String COLUMN_CAMPAIGN_ID = "CampaignId";
        public static final String COLUMN_KEY= "Key";
        public static final String COLUMN_VALUE = "Value";

    }

    /**
     * Includes the autoincrement row id, which fromCursor does not read.
     */
    public static final String[] ALL_COLUMNS = new String[] {
        BaseColumns._ID,
        MessageMetaDataEntry.COLUMN_ID,
        MessageMetaDataEntry.COLUMN_CAMPAIGN_ID,
        MessageMetaDataEntry.COLUMN_KEY,
        MessageMetaDataEntry.COLUMN_VALUE
    };


    /** Defines table creation for the message metadata table */
    public static final String SQL_CREATE_TABLE =
        "CREATE TABLE " + TABLE_NAME + " (" +
            BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            MessageMetaDataEntry.COLUMN_ID + " INTEGER," +
            MessageMetaDataEntry.COLUMN_CAMPAIGN_ID + " INTEGER," +
            MessageMetaDataEntry.COLUMN_KEY + " TEXT," +
            MessageMetaDataEntry.COLUMN_VALUE + " TEXT)";

    /** Defines deletion for the message metadata table */
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " +
        TABLE_NAME;

    /**
     * Empty constructor to prevent instantiation.
     */
    private MessageMetaDataContract() {
    }

    /**
     * The autoincrement row id is left out so SQLite assigns it on insert.
     */
    public static ContentValues toContentValues(MessageMetadata metaData) {
        ContentValues values = new ContentValues();

        values.put(MessageMetaDataEntry.COLUMN_ID, metaData.id());
        values.put(MessageMetaDataEntry.COLUMN_CAMPAIGN_ID, metaData.campaignId());
        values.put(MessageMetaDataEntry.COLUMN_KEY, metaData.key());
        values.put(MessageMetaDataEntry.COLUMN_VALUE, metaData.value());

        return values;
    }

    /**
     * Builds a MessageMetadata from the current cursor row.
     *
     * @param cursor The cursor to read using.
     * @return An instance of a MessageMetadata from the cursor.
     */
    public static MessageMetadata fromCursor(Cursor cursor) {
        // Columns are looked up by name, so every column read here must appear in the query
        // projection or the index is -1.
        MessageMetadata.Builder metaBuilder = MessageMetadata.builder()
                .id(cursor.getLong(cursor.getColumnIndex(MessageMetaDataEntry.COLUMN_ID)))
                .campaignId(cursor.getLong(cursor.getColumnIndex(MessageMetaDataEntry.COLUMN_CAMPAIGN_ID)))
                .key(cursor.getString(cursor.getColumnIndex(MessageMetaDataEntry.COLUMN_KEY)))
                .value(cursor.getString(cursor.getColumnIndex(MessageMetaDataEntry.COLUMN_VALUE)));
        return metaBuilder.build();
    }
}
