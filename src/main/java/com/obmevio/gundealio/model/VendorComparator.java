/*
 * Gives a Comparator over GDEvent that reads the events' vendor, endDate and name fields and their
 * doesNotExpire result directly, rather than chaining GDEvent's own compare methods.
 */
package com.obmevio.gundealio.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders events by vendor ignoring case, then by end date, then by name. Events with an empty
 * vendor sort after those with a vendor; two empty vendors compare as equal.
 */
public class VendorComparator implements Comparator<GDEvent> {
    /**
     * This formatter is shared statically, and SimpleDateFormat is not thread-safe, so comparisons
     * must not run on several threads at once. The US locale keeps parsing independent of the
     * device locale.
     */
    final static SimpleDateFormat FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    @Override
    public int compare(GDEvent g1, GDEvent g2) {
        int pos = 0;
        // TextUtils.isEmpty treats null and "" alike, so both count as a missing vendor.
        if (!TextUtils.isEmpty(g1.vendor) && !TextUtils.isEmpty(g2.vendor)) {
            pos = g1.vendor.compareToIgnoreCase(g2.vendor);
            if (pos == 0) {
                try {
                    // When both events in one vendor never expire, date parsing is skipped and
                    // they are ordered by name.
                    if (g1.doesNotExpire() && g2.doesNotExpire()) {
                        pos = g1.name.compareToIgnoreCase(g2.name);
                    } else {
                        pos = FORMAT.parse(g1.endDate).compareTo(FORMAT.parse(g2.endDate));
                        if (pos == 0) {
                            pos = g1.name.compareToIgnoreCase(g2.name);
                        }
                    }
                } catch (ParseException e) {

                    // This fallback runs when either end date fails to parse: a non-empty date
                    // sorts before an empty one. If both dates are empty or both are non-empty,
                    // pos keeps the 0 from the vendor tie and the names are not compared.
                    if (!TextUtils.isEmpty(g1.endDate) && TextUtils.isEmpty(g2.endDate)) {
                        pos = -1;
                    } else if (TextUtils.isEmpty(g1.endDate) && !TextUtils.isEmpty(g2.endDate)) {
                        pos = 1;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(g1.vendor)) {
            pos = -1;
        } else if (!TextUtils.isEmpty(g2.vendor)) {
            pos = 1;
        }
        return pos;
    }
}
