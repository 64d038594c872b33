/*
 * Maps Message objects to and from rows of the Messages table, which holds one row per campaign id
 * because that column is the primary key. toContentValues turns a Message into column values for
 * inserts and updates, and fromCursor rebuilds a Message from the current row of a query. Neither
 * of them touches metadata, which lives in a separate table. The SQL strings create and drop the
 * table.
 */
package com.dorvofen.locationmessaging.messages.internal.database;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.log.Logging;

import net.sqlcipher.Cursor;

final class MessageContract {

    public static final String TABLE_NAME = "Messages";
    /**
     * The unchanging variables describing the structure and columns of the
     * Message table.
     */
    public abstract static class MessageEntry implements BaseColumns {
        /**
         * Declared INTEGER PRIMARY KEY, so inserting a message whose campaign id already exists
         * conflicts with the stored row instead of adding a second one.
         */
        public static final String COLUMN_CAMPAIGN_ID = "campaignId";
        public static final String COLUMN_CAMPAIGN_TYPE = "campaignType";
        public static final String COLUMN_NOTIFICATION_TITLE = "notificationTitle";
        public static final String COLUMN_NOTIFICATION_MESSAGE = "notificationMessage";
        public static final String COLUMN_PROMOTION_TITLE = "promotionTitle";
        public static final String COLUMN_PROMOTION_MESSAGE = "promotionMessage";
        /**
         * Stores the value of the Message hasExtras accessor, written as 1 or 0.
         */
        public static final String COLUMN_HAS_PROMO = "hasExtras";
        public static final String COLUMN_IS_READ = "isRead";
    }

    /**
     * Projection used when querying this table. Its order does not matter because fromCursor
     * matches columns by name. It leaves out the BaseColumns _ID, which this table does not
     * create.
     */
    public static final String[] ALL_COLUMNS = new String[] {
        MessageEntry.COLUMN_CAMPAIGN_ID,
        MessageEntry.COLUMN_CAMPAIGN_TYPE,
        MessageEntry.COLUMN_NOTIFICATION_TITLE,
        MessageEntry.COLUMN_NOTIFICATION_MESSAGE,
        MessageEntry.COLUMN_PROMOTION_TITLE,
        MessageEntry.COLUMN_PROMOTION_MESSAGE,
        MessageEntry.COLUMN_HAS_PROMO,
        MessageEntry.COLUMN_IS_READ};

    /** Defines table creation for the Message table */
    public static final String SQL_CREATE_TABLE =
        "CREATE TABLE " + TABLE_NAME + " (" +
        MessageEntry.COLUMN_CAMPAIGN_ID + " INTEGER PRIMARY KEY," +
        MessageEntry.COLUMN_CAMPAIGN_TYPE + " TEXT," +
        MessageEntry.COLUMN_NOTIFICATION_TITLE + " TEXT," +
        MessageEntry.COLUMN_NOTIFICATION_MESSAGE + " TEXT," +
        MessageEntry.COLUMN_PROMOTION_TITLE + " TEXT," +
        MessageEntry.COLUMN_PROMOTION_MESSAGE + " TEXT," +
        MessageEntry.COLUMN_HAS_PROMO + " INTEGER," +
        MessageEntry.COLUMN_IS_READ + " INTEGER)";

    /** Defines deletion for the Message table */
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " +
        TABLE_NAME;

    /**
     * Tag passed to Logging when fromCursor meets a column it does not map.
     */
    private static final String TAG = MessageContract.class.getSimpleName();

    /**
     * Empty constructor to prevent instantiation.
     */
    private MessageContract() {
    }

    /**
     * Copies all eight columns, campaignId included, so a replace-on-conflict insert with these
     * values overwrites every stored field of that campaign, read state too. Booleans become 1 or
     * 0: a message with hasExtras true and isRead false gives hasExtras=1 and isRead=0.
     */
    public static ContentValues toContentValues(Message msg) {
        ContentValues values = new ContentValues();

        values.put(MessageEntry.COLUMN_CAMPAIGN_ID, msg.campaignId());
        values.put(MessageEntry.COLUMN_CAMPAIGN_TYPE, msg.campaignType());
        values.put(MessageEntry.COLUMN_NOTIFICATION_TITLE, msg.notificationTitle());
        values.put(MessageEntry.COLUMN_NOTIFICATION_MESSAGE, msg.notificationMessage());
        values.put(MessageEntry.COLUMN_PROMOTION_TITLE, msg.promotionTitle());
        values.put(MessageEntry.COLUMN_PROMOTION_MESSAGE, msg.promotionMessage());
        values.put(MessageEntry.COLUMN_HAS_PROMO, msg.hasExtras() ? 1 : 0);
        values.put(MessageEntry.COLUMN_IS_READ, msg.isRead() ? 1 : 0);

        return values;
    }


    /**
     * Builds a Message from the current cursor row. Metadata is not read here.
     *
     * @param cursor The cursor to read using.
     * @return An instance of a Message from the cursor.
     */
    public static Message fromCursor(Cursor cursor) {
        Message.Builder builder = Message.builder();

        // Walks the columns by name rather than by position, so any subset or order of the eight
        // columns works. A column missing from the projection leaves its builder field unset.
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            switch (cursor.getColumnName(i)) {
                case MessageEntry.COLUMN_CAMPAIGN_ID:
                    builder.campaignId(cursor.getLong(i));
                    break;
                case MessageEntry.COLUMN_CAMPAIGN_TYPE:
                    builder.campaignType(cursor.getString(i));
                    break;
                case MessageEntry.COLUMN_NOTIFICATION_TITLE:
                    builder.notificationTitle(cursor.getString(i));
                    break;
                case MessageEntry.COLUMN_NOTIFICATION_MESSAGE:
                    builder.notificationMessage(cursor.getString(i));
                    break;
                case MessageEntry.COLUMN_PROMOTION_TITLE:
                    builder.promotionTitle(cursor.getString(i));
                    break;
                case MessageEntry.COLUMN_PROMOTION_MESSAGE:
                    builder.promotionMessage(cursor.getString(i));
                    break;
                case MessageEntry.COLUMN_HAS_PROMO:
                    // Only a stored 1 reads as true; 0 or any other integer reads as false.
                    builder.hasExtras(cursor.getInt(i) == 1);
                    break;
                case MessageEntry.COLUMN_IS_READ:
                    builder.isRead(cursor.getInt(i) == 1);
                    break;
                default:
                    // An unmapped column is logged as a warning and skipped rather than failing
                    // the read.
                    Logging.w(TAG, "Unknown column name: " + cursor.getColumnName(i), null);
            }
        }

        return builder.build();
    }
}
