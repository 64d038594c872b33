package com.galtanor.slutilities.geomessenger;

/** TODO */
public class SLGeoMessengerBroadcastReceiver {
}
