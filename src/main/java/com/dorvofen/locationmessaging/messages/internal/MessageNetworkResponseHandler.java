/*
 * Stores every message in a network EventPayload through MessageDatabaseHelper.addOrUpdateMessage.
 * Each message is also recorded as received in analytics unless its campaign type is BROADCAST.
 */
package com.dorvofen.locationmessaging.messages.internal;

import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.internal.analytics.AnalyticsManager;
import com.dorvofen.locationmessaging.internal.network.ResponseHandler;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;
import com.dorvofen.locationmessaging.messages.internal.database.MessageDatabaseHelper;

public class MessageNetworkResponseHandler implements ResponseHandler {

    private final MessageDatabaseHelper mDbHelper;
    private final AnalyticsManager mAnalyticsManager;

    public MessageNetworkResponseHandler(MessageDatabaseHelper dbHelper, AnalyticsManager analyticsManager) {
        mDbHelper = dbHelper;
        mAnalyticsManager = analyticsManager;
    }

    @Override
    public void onResponse(EventPayload response) {
        // An empty message list leaves both the database and analytics untouched.
        if (!response.getMessages().isEmpty()) {
            for (Message message : response.getMessages()) {
                // Broadcast messages are not tracked as received here
                if (!message.campaignType().equals("BROADCAST")) {
                    mAnalyticsManager.trackMessageReceived(message.campaignId(), message.campaignType());
                }
                // Storing does not depend on the tracking check above, so BROADCAST messages are
                // saved as well.
                mDbHelper.addOrUpdateMessage(message);
            }
        }
    }
}
