package com.dorvofen.appframework.msgcenter.util;

import android.text.TextUtils;

import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;

import java.text.ParseException;
import java.util.Comparator;

/**
 * Orders messages by their "promoExpDate" metadata, earliest first. Returns 0 when either date is
 * missing or unparseable, so such messages count as equal to every other message.
 */
public class DateComparator implements Comparator<Message> {
    @Override
    public int compare(Message message1, Message message2) {
        int result = 0;
        String exp1 = getExpirationDate(message1);
        String exp2 = getExpirationDate(message2);
        // Both dates are needed; TextUtils.isEmpty treats null and "" alike, so a message without
        // the key never reaches the parser.
        if (!TextUtils.isEmpty(exp1) && !TextUtils.isEmpty(exp2)) {
            try {
                result =
                        FormatUtil.INITIAL_DATE_FORMAT.parse(exp1).compareTo(FormatUtil.INITIAL_DATE_FORMAT.parse(exp2));
            } catch (ParseException e) {

            }
        }

        return result;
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
