/*
 * Loads a choice record from DynChoice by UUID and attaches every matching row from
 * DynChoiceOptions as an "options" array. It does this instead of the single-table lookup that
 * BaseContentModule performs.
 */
package com.dorvofen.appframework.core.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceContentModule extends BaseContentModule {

    @Override
    public String getContentType() {
        return "Choice";
    }

    @Override
    protected String getTableName() {
        // These overrides go unused, because onFillFromDatabase below queries its tables directly.
        return null;
    }

    @Override
    protected String getColumnUuid() {
        return null;
    }

    @Override
    public JSONObject onFillFromDatabase(SQLiteDatabase db, String contentUUID) {
        Cursor cChoice = db.rawQuery("select * from DynChoice where UUID=?", new String[]{contentUUID});
        // If no DynChoice row matches, this empty object is returned, still with the options array
        // attached.
        JSONObject jContent = new JSONObject();
        if (cChoice.moveToFirst()) {
            jContent = cursorToJSON(cChoice);
        }
        cChoice.close();

        JSONArray jOptions = new JSONArray();
        // Options are matched on ChoiceUUID. A choice with no option rows gets an empty array, and
        // each row adds one element in cursor order.
        Cursor cOptions = db.rawQuery("select * from DynChoiceOptions WHERE ChoiceUUID=?", new String[]{contentUUID});
        while (cOptions.moveToNext()) {
            JSONObject jOption = cursorToJSON(cOptions);
            jOptions.put(jOption);
        }
        cOptions.close();
        try {
            jContent.put("options", jOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jContent;
    }
}
