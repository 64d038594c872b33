package com.dorvofen.locationmessaging.messages;

/**
 * Receives per-message change events by campaign identifier. MessageManagerImpl calls it through
 * EventSender when the database reports an insert, update or delete.
 */
public interface MessageListener {
    /**
     * Called when an inserted message is added to the database.
     * @param messageID the campaign identifier of the inserted message.
     */
    void onMessageAdded(Long messageID);
    /**
     * Called when an updated/replaced message is added to the database.
     * @param messageID the campaign identifier of the updated/replaced message.
     */
    void onMessageUpdated(Long messageID);
    /**
     * Called when a message is removed from the database.
     * @param messageID the campaign identifier of the removed message.
     */
    void onMessageRemoved(Long messageID);
}
