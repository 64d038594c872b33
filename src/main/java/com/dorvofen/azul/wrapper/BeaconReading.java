/*
 * Holds one beacon sighting, made of three identifier strings and a raw RSSI; AzulWrapper passes
 * these to native code in an array.
 */
package com.dorvofen.azul.wrapper;

public class BeaconReading {
    public String id1;
    public String id2;
    public String id3;
    public float rawRssi;

    @Override
    public String toString() {
        return "BeaconReading{" +
                "id1='" + id1 + '\'' +
                ", id2='" + id2 + '\'' +
                ", id3='" + id3 + '\'' +
                ", rawRssi=" + rawRssi +
                '}';
    }
}
