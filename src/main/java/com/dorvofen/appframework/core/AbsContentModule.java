package com.dorvofen.appframework.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.model.content.DynElement;
import com.dorvofen.appframework.core.util.LogWrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is intended to be extended to provide new content types to the application framework.
 * This implementation will handle the base behavior of determining whether and how to render itself.
 */
public abstract class AbsContentModule extends AbsAppFrameworkModule {

	@Override
	public void init() {

	}

	/**
	 * Whether the content rendered by this module is a form element.
	 * @return false by default
	 */
	@Deprecated
	public boolean isFormElement() {
		return false;
	}

	/**
	 * Each module must be able to take a content_meta object and render it
	 * when needed. Implementations should inflate view based on contextual information.
	 * @param context of caller
	 * @param gsonInstance instance that can be used to resolve json meta clearly
	 * @param contentMeta raw json serialization of the content meta data
	 * @param targetOptionalColumn reference to retrieve stored data
	 * @return a rendered {@link View} or null
	 * @deprecated Use {@link #onRenderView(Context, String, Cursor, Bundle, ViewGroup.LayoutParams)} instead.
	 */
	@Deprecated
	public View onRenderView(Context context, Gson gsonInstance, String contentMeta, android.database.Cursor targetOptionalColumn, ViewGroup.LayoutParams layoutParams) {
		return null;
	}

	/**
	 * Each module must be able to take a content_meta object and render it
	 * when needed. Implementations should inflate view based on contextual information.
	 * @param context of caller
	 * @param contentMeta raw json serialization of the content meta data
	 * @param targetOptionalColumn reference to retrieve stored data
	 * @param savedInstanceState reference to any serialized data that was stored
	 * @param layoutParams parameters for the inflated view
	 * @return a rendered {@link View} or null
	 */
	public View onRenderView(Context context, String contentMeta, Cursor targetOptionalColumn, Bundle savedInstanceState, ViewGroup.LayoutParams layoutParams) {
		return onRenderView(context, AppFrameworkManager.getInstance().getGsonInstance(), contentMeta, targetOptionalColumn, layoutParams);
	}

	public View onRenderView(Context context, String contentMeta, Cursor targetOptionalColumn, Bundle savedInstanceState, int parentId, ViewGroup.LayoutParams layoutParams) {
		return onRenderView(context, contentMeta, targetOptionalColumn, savedInstanceState, layoutParams);
	}

	/**
	 * Informational key for the type of content that this implementation
	 * provides a handler.
	 * @return String content type that this module is intended to resolve.
	 */
	public abstract String getContentType();

	/**
	 * When doing processing after either a broadcast in module or some method,
	 * this handler can be implemented to know for sure that the database resos have scope on it.
	 * @param database intending on being used
	 * @return new JSON mapping or modify one passed in
	 */
	public abstract org.json.JSONObject onFillFromDatabase(SQLiteDatabase database, String contentUUID);

	/**
	 * Returns a boolean value to indicate whether this module can
	 * take the content meta and render
	 * @param gsonInstance gson instance for parse
	 * @param contentMeta json serialized content meta
	 * @return true if can render false if not
	 */
	public abstract boolean canRender(Context context, Gson gsonInstance, String contentMeta, Cursor targetOptionalColumn);

	/**
	 * Copies one cursor row into JSON using each column's stored type. A column holding an empty
	 * string is left out, and a blob column causes a RuntimeException.
	 */
	protected org.json.JSONObject cursorToJSON(Cursor contentCursor) {
		org.json.JSONObject jsonContentData = new org.json.JSONObject();
		int numColumns = contentCursor.getColumnCount();
		String columnName = null;
		for (int i = 0; i < numColumns; i++) {
			columnName = contentCursor.getColumnName(i);
			int currentType = contentCursor.getType(i);
			try {
				switch (currentType) {
					case Cursor.FIELD_TYPE_NULL: {
						// getString on a NULL field gives null, and JSONObject.put with a null
						// value removes the key, so NULL columns never appear in the result.
						jsonContentData.put(columnName, contentCursor.getString(i));
					} break;
					case Cursor.FIELD_TYPE_INTEGER: {
						// getLong keeps the full 64-bit value.
						jsonContentData.put(columnName, contentCursor.getLong(i));
					} break;
					case Cursor.FIELD_TYPE_FLOAT: {
						jsonContentData.put(columnName, contentCursor.getFloat(i));
					} break;
					case Cursor.FIELD_TYPE_STRING: {
						// empty strings are left out of the mapping
						String blobContent = contentCursor.getString(i);
						if (!TextUtils.isEmpty(blobContent)) {
							jsonContentData.put(columnName, blobContent);
						}
						else {
							LogWrap.i("Column [" + columnName + "] with type [" + currentType +  "] has no value and will be dropped from the JSON mapping.");
						}
					} break;
					default: {
						throw new RuntimeException("Unsupported column type. " + currentType + " for column " + columnName);
					}
				}
			} catch (JSONException e) {
				// A JSONException drops only that column. The remaining columns are still copied.
				e.printStackTrace();
			}
		}
		return jsonContentData;
	}

	protected void applyDynamicElementMeta(Cursor dynContentCursor, DynElement outputInstance) {
		// Columns other than display_order must exist. getColumnIndex returns -1 for a missing
		// column, and reading index -1 fails.
		outputInstance.setAlignment(dynContentCursor.getInt(dynContentCursor.getColumnIndex("alignment")));
		outputInstance.setBackgroundColor(dynContentCursor.getString(dynContentCursor.getColumnIndex("background_color")));
		outputInstance.setContentType(dynContentCursor.getString(dynContentCursor.getColumnIndex("content_type")));
		outputInstance.setContentUUID(dynContentCursor.getString(dynContentCursor.getColumnIndex("content_uuid")));
		outputInstance.setPageUUID(dynContentCursor.getString(dynContentCursor.getColumnIndex("page_uuid")));
		// the display_order column is optional
		try {
			// getColumnIndexOrThrow is used so that a missing display_order column is skipped and
			// the previous value stays in place.
			outputInstance.setDisplayOrder(dynContentCursor.getInt(dynContentCursor.getColumnIndexOrThrow("display_order")));
		}
		catch (IllegalArgumentException e) {
			// do nothing
		}
		outputInstance.setFont(dynContentCursor.getString(dynContentCursor.getColumnIndex("font")));
		outputInstance.setImageScale(dynContentCursor.getInt(dynContentCursor.getColumnIndex("image_scale")));
		outputInstance.setTextColor(dynContentCursor.getString(dynContentCursor.getColumnIndex("text_color")));
	}
}
