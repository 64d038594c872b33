/*
 * Stores messages, and the key/value metadata that belongs to each one, in two tables of a
 * database obtained from an SQLiteDatabaseManager. It tells registered listeners when a message is
 * inserted, updated or deleted. getName, getVersion, onCreate and onUpgrade implement
 * SQLiteDatabaseHelper with this module's name, schema version and table setup. Every read goes
 * through the private getMessages, which queries the Messages table and then, for each row, the
 * metadata rows with the same campaign id. Writes look up the stored message first, change rows
 * inside a transaction, and then notify the listener set.
 */
package com.dorvofen.locationmessaging.messages.internal.database;

import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseHelper;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseManager;
import com.dorvofen.locationmessaging.messages.internal.MessageDatabaseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class MessageDatabaseHelper implements SQLiteDatabaseHelper {
    public static final String TAG = MessageDatabaseHelper.class.getSimpleName();

    public static final String MODULE_NAME = MessageDatabaseHelper.class.getCanonicalName();

    public static final int VERSION = 1;

    /**
     * A HashSet, so adding the same listener twice registers it once, and the order in which
     * listeners are notified is unspecified.
     */
    private final Set<MessageDatabaseListener> mListeners = new HashSet<>();

    private final SQLiteDatabaseManager mDbManager;

    public MessageDatabaseHelper(SQLiteDatabaseManager dbm) {
        mDbManager = dbm;
    }

    /**
     * Returns the live set rather than a copy, so changes made through it affect who is notified.
     */
    public Set<MessageDatabaseListener> getListeners() {
        return mListeners;
    }

    public void addListener(MessageDatabaseListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(MessageDatabaseListener listener) {
        mListeners.remove(listener);
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MessageContract.SQL_CREATE_TABLE);
        db.execSQL(MessageMetaDataContract.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        // Ignores both version numbers. It drops both tables and recreates them, so every stored
        // message and its metadata is discarded on any upgrade.
        db.execSQL(MessageContract.SQL_DROP_TABLE);
        db.execSQL(MessageMetaDataContract.SQL_DROP_TABLE);
        onCreate(db);
    }

    @Nullable
    public List<Message> getMessages() {
        // A null selection and null arguments match every row. The result is null only when no
        // database manager was given.
        return getMessages(null, null);
    }

    public List<Message> getUnreadMessages() {
        // Matches rows whose isRead column is 0, the value toContentValues writes for an unread
        // message.
        String[] args = {String.valueOf(0)};
        return getMessages(MessageContract.MessageEntry.COLUMN_IS_READ + "=?", args);
    }

    public boolean addOrUpdateMessage(Message message) {
        final ContentValues values = MessageContract.toContentValues(message);
        SQLiteDatabase db = null;
        long rowUpdatedorInserted=0;
        // Read before the transaction starts. Whether it is null decides both how metadata is
        // written and which listener event fires.
        Message oldMsg = getMessage(message.campaignId());
        try {
            db = mDbManager.getWritableDatabase();
            db.beginTransaction();
           // CONFLICT_REPLACE on the campaignId primary key replaces a stored row whole, so the
           // incoming message's isRead overwrites the stored read state. A return of -1 means the
           // insert failed.
           rowUpdatedorInserted = db.insertWithOnConflict(MessageContract.TABLE_NAME,null,values,SQLiteDatabase.CONFLICT_REPLACE);
            if(rowUpdatedorInserted!=-1) {
                List<MessageMetadata> metadata = message.metadata();
                // Stored metadata comes back as a list in query order, so List.equals fails for
                // the same entries in another order, or for a null new list, and the old rows are
                // then deleted. With a null new list nothing is reinserted afterwards, which
                // leaves the campaign with no metadata.
                if (oldMsg != null && !oldMsg.metadata().equals(metadata)) {
                    db.delete(MessageMetaDataContract.TABLE_NAME, MessageMetaDataContract.MessageMetaDataEntry.COLUMN_CAMPAIGN_ID + "=?", new String[]{String.valueOf(message.campaignId())});
                }
                if (metadata != null) {
                    for (MessageMetadata mg : metadata) {
                        ContentValues cv = MessageMetaDataContract.toContentValues(mg);
                        // Metadata is written only for a new message or when it differs from what
                        // is stored; the metadata table has no uniqueness on campaign and key, so
                        // the old rows of the campaign are deleted first.
                        if (oldMsg == null || !oldMsg.metadata().equals(metadata)){ // insert into table if we havent already inserted in
                            db.insertWithOnConflict(MessageMetaDataContract.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                }
                //a new message is reported as inserted, an existing one as updated
                if (oldMsg == null) {
                    for (MessageDatabaseListener listener : mListeners) {
                        listener.onMessageInserted(message.campaignId());
                    }
                } else if(oldMsg.promotionTitle() != null || !oldMsg.hasExtras()) {
                    // Reached only when the stored copy has a promotion title or has no extras. An
                    // existing message stored with extras but no promotion title is replaced
                    // without any listener call.
                    for (MessageDatabaseListener listener : mListeners) {
                        listener.onMessageUpdated(message.campaignId());
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // If an exception skipped setTransactionSuccessful, endTransaction rolls the changes
            // back, and the exception still reaches the caller.
            if (db != null && db.isOpen()) {
                db.endTransaction();
            }
        }

        // True unless the message insert returned -1; the metadata inserts do not affect the
        // result.
        return rowUpdatedorInserted!=-1;
    }

    @Nullable
    public Message getMessage(long id) {
        String[] selectionArgs = {String.valueOf(id)};
        List<Message> list = getMessages(MessageContract.MessageEntry.COLUMN_CAMPAIGN_ID + "=?", selectionArgs);
        // Campaign id is the primary key, so at most one row matches. Null means no such message
        // or no database manager.
        if (list != null && list.size() == 1) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * The Long id is unboxed for getMessage, so a null id throws NullPointerException. Only the
     * Messages row is rewritten, with isRead set; metadata rows are not changed. Returns the
     * updated copy, or null if no message has this id.
     */
    public Message setMessageRead(Long id) {
        Message newMessage = null;
        Message msg = getMessage(id);
        if (msg == null) {
            return newMessage;
        }

        newMessage = msg.toBuilder()
                .isRead(true)
                .build();

        final ContentValues values = MessageContract.toContentValues(newMessage);
        SQLiteDatabase db = null;
        int rowUpdated= 0;
        try {
            db = mDbManager.getWritableDatabase();
            db.beginTransaction();
            rowUpdated = db.update(MessageContract.TABLE_NAME,values,MessageContract.MessageEntry.COLUMN_CAMPAIGN_ID + "=?",new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
            }
        }

        // update returns a count of changed rows, so listeners are notified whenever the update
        // call returns, even with a count of 0.
        if (rowUpdated!= -1) {
            for (MessageDatabaseListener listener : mListeners) {
                listener.onMessageUpdated(newMessage.campaignId());
            }
        }

        return newMessage;
    }

    public void setMessageDeleted(Long id) {
        int rowsDeleted =0;
        Message msg = getMessage(id);
        if (msg == null) {
            return;
        }
        SQLiteDatabase db = null;
        try{
            db = mDbManager.getWritableDatabase();
            db.beginTransaction();
            rowsDeleted = db.delete(MessageContract.TABLE_NAME,MessageContract.MessageEntry.COLUMN_CAMPAIGN_ID + "=?", new String[] {String.valueOf(msg.campaignId())});
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
            }

        }
        if (rowsDeleted != -1) {
            for (MessageDatabaseListener listener : mListeners) {
                listener.onMessageDeleted(msg.campaignId());
            }
        }
    }

    /**
     * Runs one metadata query for each message row, so N messages cost N+1 queries on the same
     * readable database. Both cursors are closed in finally blocks, the inner one once per row.
     */
    private List<Message> getMessages(String selection, String[] selectionArgs) {
        List<Message> list = null;
        if (mDbManager != null) {

            list = new ArrayList<>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = mDbManager.getReadableDatabase();
                cursor = db.query(MessageContract.TABLE_NAME, MessageContract.ALL_COLUMNS, selection, selectionArgs, null, null, null);
                while (cursor.moveToNext()) {
                    Message pref = MessageContract.fromCursor(cursor);
                    ArrayList<MessageMetadata> metaDataList = new ArrayList<>();
                    Cursor metaDataCursor= null;
                    try {
                        metaDataCursor = db.query(MessageMetaDataContract.TABLE_NAME, MessageMetaDataContract.ALL_COLUMNS, MessageMetaDataContract
                                .MessageMetaDataEntry
                                .COLUMN_CAMPAIGN_ID + "=?", new String[]{String
                                .valueOf(pref.campaignId())}, null, null, null);
                        while (metaDataCursor.moveToNext()) {
                            MessageMetadata meta = MessageMetaDataContract.fromCursor(metaDataCursor);
                            // Metadata entries that are equal under MessageMetadata.equals are
                            // added once, so repeated rows for the same campaign appear only once
                            // in the message.
                            if (!metaDataList.contains(meta)) {
                                metaDataList.add(meta);
                            }
                        }
                    } finally {
                        if (metaDataCursor != null && !metaDataCursor.isClosed()) {
                            metaDataCursor.close();
                        }
                    }
                    // Attaches the metadata here, because MessageContract.fromCursor reads only
                    // the Messages columns.
                    Message newPref = pref.toBuilder().metadata(metaDataList).build();
                    if (newPref != null) {
                        list.add(newPref);
                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return list;
    }
}
