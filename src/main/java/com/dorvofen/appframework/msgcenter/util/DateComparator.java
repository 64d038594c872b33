package com.dorvofen.appframework.msgcenter.util;

import android.text.TextUtils;

import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders messages by their "promoExpDate" metadata, earliest first. Messages whose date is missing
 * or unparseable sort after all dated messages and count as equal to each other.
 */
public class DateComparator implements Comparator<Message> {
    @Override
    public int compare(Message message1, Message message2) {
        Date date1 = parseDate(getExpirationDate(message1));
        Date date2 = parseDate(getExpirationDate(message2));
        if (date1 == null || date2 == null) {
            return date1 == null ? (date2 == null ? 0 : 1) : -1;
        }

        return date1.compareTo(date2);
    }

    // TextUtils.isEmpty treats null and "" alike, so a message without the key never reaches the
    // parser; missing or unparseable dates yield null.
    private Date parseDate(String exp) {
        if (TextUtils.isEmpty(exp)) {
            return null;
        }
        try {
            return FormatUtil.INITIAL_DATE_FORMAT.parse(exp);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Extracts the "promoExpDate" metadata field, if it exists, from the provided message's metadata
     *
     * @param message
     * @return the date string if available, null otherwise
     */
    private String getExpirationDate(Message message) {
        String retVal = null;
        if (message.metadata() != null) {
            for (MessageMetadata meta : message.metadata()) {
                // If the key appears more than once, the last matching entry wins because the loop
                // keeps overwriting retVal.
                if (meta.key().equals("promoExpDate")) {
                    retVal = meta.value();
                }
            }
        }
        return retVal;
    }
}
