/*
 * Binds each cursor row to an inflated event item. bindView stores the row's event id as the
 * view's tag and fills the name, a combined start–end text and the location. The click listener
 * attached once in newView reads that tag at click time, so a recycled view always reports the row
 * it currently shows.
 */
package com.dorvofen.appframework.events.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.events.EventsModule;
import com.dorvofen.appframework.events.R;
import com.dorvofen.appframework.events.provider.EventsTableModule.EventsContract;

/**
 * The events list's rows: name, dates and times, and the sub-description as the location. A tap
 * hands the row's event id to {@link EventsModule#onEventsListItemClick}.
 */
public class EventsCursorAdapter extends CursorAdapter {

    public EventsCursorAdapter(Context context, Cursor c) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.appframe__events__item_event, parent, false);
        // The listener is set when the view is created, not on each bind. It stays correct for
        // recycled rows because it reads the tag instead of capturing a row.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module lookup may return null, and the module call needs an Activity. When
                // either is missing, the tap does nothing.
                EventsModule module = (EventsModule) AppFrameworkManager.getInstance().getModule(EventsModule.class);
                if (module != null && v.getContext() instanceof Activity) {
                    module.onEventsListItemClick((Activity) v.getContext(), (String) v.getTag());
                }
            }
        });
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Start date A with time B and end date C with no end time gives "A B - C". With no end at
        // all it gives just "A B".
        view.setTag(getString(cursor, EventsContract.COLUMN_NAME_EVENTID));
        ((TextView) view.findViewById(R.id.appframe__events__event_name))
                .setText(getString(cursor, EventsContract.COLUMN_NAME_NAME));
        ((TextView) view.findViewById(R.id.appframe__events__event_time)).setText(join(
                join(getString(cursor, EventsContract.COLUMN_NAME_STARTDATE), getString(cursor, EventsContract.COLUMN_NAME_START_TIME), " "),
                join(getString(cursor, EventsContract.COLUMN_NAME_ENDDATE), getString(cursor, EventsContract.COLUMN_NAME_END_TIME), " "),
                " - "));
        ((TextView) view.findViewById(R.id.appframe__events__event_location))
                .setText(getString(cursor, EventsContract.COLUMN_NAME_SUB_DISCRIPTION));
    }

    private static String getString(Cursor cursor, String column) {
        // A column absent from the cursor yields null instead of an exception, so rows still bind
        // under a narrower projection.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * An empty part is dropped together with its separator. join(null, "x", " ") gives "x". Two
     * empty parts return the second one, which may be null.
     */
    private static String join(String first, String second, String separator) {
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        return TextUtils.isEmpty(second) ? first : first + separator + second;
    }
}
