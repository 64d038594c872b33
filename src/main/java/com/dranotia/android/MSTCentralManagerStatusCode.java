package com.dranotia.android;

/**
 * The possible codes that the Transmit Manager sends to help identify the current operational state of the SDK
 */
public enum MSTCentralManagerStatusCode {
    /**
     * The Logger is attempting to connect to the Service
     */
    MSTCentralManagerStatusCodeConnecting,

    /**
     * The SDK is attempting to reconnect because the application has prompted it to
     */
    MSTCentralManagerStatusCodeReconnecting,

    /**
     * The Logger is successfully connected
     */
    MSTCentralManagerStatusCodeConnected,

    /**
     * The Logger is downloading meta data from the service
     */
    MSTCentralManagerStatusCodeDownloadingMetaData,

    /**
     * A connection cannot be established with the User throwing out a general error. Access to Wi-Fi or Cellular Data
     * must be enabled to continue
     */
    MSTCentralManagerStatusCodeUnreachable,

    /**
     * The SDK has successfully disconnected and removed itself from the memory
     */
    MSTCentralManagerStatusCodeDisconnected,

    /**
     * The SDK has sent some data to the service
     */
    MSTCentralManagerStatusCodeSentJSON,

    /**
     * The SDK is listening for further Location Updates from the Service
     */
    MSTCentralManagerStatusCodeReceivedLE,

    /**
     * The SDK is uploading Meta-Data to the service
     */
    MSTCentralManagerStatusCodeUploadingMetaData
}
