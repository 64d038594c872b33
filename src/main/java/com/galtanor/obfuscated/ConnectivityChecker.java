/*
 * Reports whether the device has a connected mobile or Wi-Fi network. As a StringCallback, it
 * turns a lack of connectivity into an SLIndoorLocationException carrying the caller's message.
 * accept relies on isConnected, which queries ConnectivityManager on each call and keeps no state
 * of its own.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public class ConnectivityChecker implements StringCallback {
    private final Context context;


    public ConnectivityChecker(Context context) {

        this.context = context;
    }

    @Override
    public void accept(String errorMessage) throws SLIndoorLocationException {

        // Throws only when neither network type is connected; otherwise it returns silently.
        if (!isConnected()) {
            throw new SLIndoorLocationException(errorMessage);
        }

    }


    public boolean isConnected() {

        boolean connected = false;

        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Mobile is checked first, and Wi-Fi is queried only when mobile is missing or not in
            // the CONNECTED state.
            connected = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;

            if (!connected) {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                connected = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }

        } catch (Exception ex) {
            // Any failure, such as a failed service lookup, is printed and leaves connected false,
            // so an error reads as offline.
            ex.printStackTrace();
        }

        return connected;
    }

}
