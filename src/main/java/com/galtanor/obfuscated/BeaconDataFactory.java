/*
 * Turns raw scan results into BeaconData by parsing the scan record bytes with an AdFieldParser.
 * The parser is built either with its defaults or from a given map of field types.
 */
package com.galtanor.obfuscated;

import java.util.Map;

public class BeaconDataFactory {

    private AdFieldParser adFieldParser;


    public BeaconDataFactory() {
        this.adFieldParser = new AdFieldParser();
    }


    public BeaconDataFactory(Map<Integer, AdFieldType> types) {
        this.adFieldParser = new AdFieldParser(types);
    }


    public BeaconData createBeaconData(LogRecordTime logRecordTime, String address, int rssi, int type, byte[] scanRecord) {
        return new BeaconData(logRecordTime, address, rssi, type, adFieldParser.parse(scanRecord));
    }
}
