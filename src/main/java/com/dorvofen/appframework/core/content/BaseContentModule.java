package com.dorvofen.appframework.core.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AbsContentModule;

import org.json.JSONObject;

/**
 * App content modules are sections within an application which renders a view to the screen based
 * off of the contents of a sql record or JSON Object.The BaseContentModule is an abstraction of some
 * common functionality  inherent in span content modules
 */
public abstract class BaseContentModule extends AbsContentModule {

    protected abstract String getTableName();

    protected abstract String getColumnUuid();

    @Override
    public boolean canRender(Context context, Gson gsonInstance, String audienceJSON, Cursor dynContentCursor) {
        // Content modules built on this base never report themselves renderable unless a subclass
        // overrides this.
        return false;
    }

    @Override
    public JSONObject onFillFromDatabase(SQLiteDatabase db, String contentUUID) {
        // Table and column names are concatenated into the SQL, so subclasses must return fixed
        // identifiers; only the UUID is bound as a parameter.
        Cursor cursorContent = db.rawQuery("select * from " + getTableName() + " where " + getColumnUuid() + "=?", new String[]{contentUUID});
        JSONObject json = new JSONObject();
        // Only the first matching row is used; with no match the result is an empty JSON object,
        // never null.
        if (cursorContent.moveToFirst()) {
            json = cursorToJSON(cursorContent);
        }
        cursorContent.close();
        return json;
    }

    public boolean onBroadcastedMessage(Bundle message) {
        return false;
    }
}
