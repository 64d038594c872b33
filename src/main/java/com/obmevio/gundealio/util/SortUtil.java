/*
 * Turns a cursor of events into a filtered, sorted list for one event type. It keeps rows whose
 * type matches case-insensitively, whose isExpired() is false and whose isDealCurrent() holds.
 * Deals and Exclusives are then ordered by sponsorship, vendor, end date and custom text, and
 * every other type by end date.
 */
package com.obmevio.gundealio.util;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obmevio.gundealio.model.GDEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtil {
    public static List<GDEvent> sortEvents(@NonNull Cursor cursor, @NonNull String eventType) {
        List<GDEvent> events = new ArrayList<>();
        // With an empty cursor or an empty type the result is an empty list and the cursor is not
        // closed here. Otherwise the finally block closes it, so callers must not read it
        // afterwards.
        if (cursor != null && cursor.getCount() > 0 && !TextUtils.isEmpty(eventType)) {
            try {
                while (cursor.moveToNext()) {
                    GDEvent event = new GDEvent(cursor);
                    if (event.eventType.equalsIgnoreCase(eventType) && !event.isExpired() && event.isDealCurrent()) {
                        events.add(event);
                    }
                }
            } finally {
                cursor.close();
            }

            if (shouldSortByVendor(eventType)) {
                Collections.sort(events, new Comparator<GDEvent>() {
                    @Override
                    public int compare(GDEvent lhs, GDEvent rhs) {
                        int result = lhs.compareBySponsored(rhs);
                        if (result == 0) {
                            result = lhs.compareByVendor(rhs);
                            if (result == 0) {
                                result = lhs.compareByEndDate(rhs);
                                if (result == 0) {
                                    result = lhs.compareCustomText(rhs);
                                }
                            }
                        }

                        return result;
                    }
                });
            } else {
                Collections.sort(events, new Comparator<GDEvent>() {
                    @Override
                    public int compare(GDEvent lhs, GDEvent rhs) {
                        // When both are events their end dates compare in ascending order; for any
                        // other pair the arguments are swapped, which gives descending order.
                        return lhs.isEvent() && rhs.isEvent() ? DateUtil.compareEndDate(lhs, rhs) : DateUtil.compareEndDate(rhs, lhs);
                    }
                });
            }
        }

        return events;
    }

    private static boolean shouldSortByVendor(@NonNull String eventType) {
        return !TextUtils.isEmpty(eventType) && (eventType.equalsIgnoreCase("Deals") || eventType.equalsIgnoreCase("Exclusives"));
    }
}
