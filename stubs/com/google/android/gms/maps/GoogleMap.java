/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a map. It keeps what is put on it and draws nothing.
 */
package com.google.android.gms.maps;

public class GoogleMap {

    GoogleMap() {
    }
}
