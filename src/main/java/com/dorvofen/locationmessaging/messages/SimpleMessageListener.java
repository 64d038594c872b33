package com.dorvofen.locationmessaging.messages;

/**
 * No-op adapter, so a subclass overrides only the callbacks it needs.
 */
public class SimpleMessageListener implements MessageListener {

    /**
     * Called when an inserted message is added to the database.
     *
     * @param messageID the campaign identifier of the inserted message.
     */
    @Override
    public void onMessageAdded(Long messageID) {

    }

    /**
     * Called when an updated/replaced message is added to the database.
     *
     * @param messageID the campaign identifier of the updated/replaced message.
     */
    @Override
    public void onMessageUpdated(Long messageID) {

    }

    /**
     * Called when a message is removed from the database.
     *
     * @param messageID the campaign identifier of the removed message.
     */
    @Override
    public void onMessageRemoved(Long messageID) {

    }
}
