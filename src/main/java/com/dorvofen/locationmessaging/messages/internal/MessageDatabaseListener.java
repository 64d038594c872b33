package com.dorvofen.locationmessaging.messages.internal;

/**
 * Hook for database writes, keyed by the messages.campaign_id value.
 */
public interface MessageDatabaseListener {
    /**
     * When a message is inserted.
     * @param id messages.campaign_id value
     */
    public void onMessageInserted(Long id);

    /**
     * When a message is updated.
     * @param id messages.campaign_id value
     */
    public void onMessageUpdated(Long id);

    /**
     * When a message is deleted.
     * @param id messages.campaign_id value
     */
    public void onMessageDeleted(Long id);
}
