package com.dranotia.android;

/**
 * The different types of messages that can be received from the backend.
 * 
 * EP_TERM_PING: The message is a ping (status check).
 * EP_TERM_HELLO: The message is a hello from the backend during a R+A connection handshake.
 * EP_TERM_AUTH_REPLY: The message is an auth reply from the backend.
 * EP_TERM_DATA: The message contains a data payload.
 * EP_TERM_REST: The backend is requesting the SDK to rest.
 * EP_TERM_TELEMETRY: Reserved.
 * WEBSOCKET_PING: The ping is on the Websocket.
 * HEALTH_CHECK_PING: The ping is on the Health Check channel.
 * CONNECTION_ERROR: A connection error has occurred (internally).
 * CONNECTION_CLOSED: The SDK wants the connection to close (internally).
 */
enum MessageType {
    /**
     * The message is a ping (status check).
     */
    EP_TERM_PING,
    /**
     * The message is a hello from the backend during a R+A connection handshake.
     */
    EP_TERM_HELLO,
    /**
     * The message is an auth reply from the backend.
     */
    EP_TERM_AUTH_REPLY,
    /**
     * The message contains a data payload.
     */
    EP_TERM_DATA,
    /**
     * The backend is requesting the SDK to rest.
     */
    EP_TERM_REST,
    /**
     * Reserved.
     */
    EP_TERM_TELEMETRY,
    /**
     * The ping is on the Websocket.
     */
    WEBSOCKET_PING,
    /**
     * The ping is on the Health Check channel.
     */
    HEALTH_CHECK_PING,
    /**
     * A connection error has occurred (internally).
     */
    CONNECTION_ERROR,
    /**
     * The SDK wants the connection to close (internally).
     */
    CONNECTION_CLOSED
}
