/*
 * Declares queries about the device's network connection. All of them take a Context except
 * isConnectionFast, which judges speed from a network type and subtype.
 */
package com.dorvofen.core.internal;

import android.content.Context;
import android.net.NetworkInfo;

public interface ConnectivityI {

    public boolean isConnected(Context c);

    public boolean isConnectedWifi(Context c);

    public boolean isConnectedMobile(Context c);

    public boolean isConnectedFast(Context c);

    public boolean isConnectionFast(int type, int subType);

    public NetworkInfo getNetworkInfo(Context c);

}
