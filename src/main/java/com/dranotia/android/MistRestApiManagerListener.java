/*
 * Receives raw REST reply text; MistRestApiManager implements it and registers itself.
 */
package com.dranotia.android;

import org.java_websocket.WebSocket;

interface MistRestApiManagerListener {

    void onRestResponse(WebSocket webSocket, String response, String source);


}
