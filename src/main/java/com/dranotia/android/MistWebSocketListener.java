/*
 * Callbacks for a WebSocket connection's lifecycle and traffic: errors, open, close with code and
 * reason, raw messages, location replies per map ID, status and notifications.
 */
package com.dranotia.android;

import org.java_websocket.WebSocket;

interface MistWebSocketListener {
    void onError(Exception ex);
    void onConnected(WebSocket socket);
    void onDisconnected(WebSocket socket, int code, String reason);
    void onMessage(WebSocket socket, String message);
    void onLocationResponse(WebSocket socket, String message, int mapId);
    void onConnectionStatus(WebSocket socket, String message);
    void onNotificationMessage(WebSocket socket, String message);
}
