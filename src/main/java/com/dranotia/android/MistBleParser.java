/*
 * Turns raw BLE scan bytes into a MistBleAdvertisement in three steps: split the bytes into
 * length-prefixed PDUs, choose a beacon type by searching the record's hex text for patterns, then
 * extract identifiers for that type. iBeacon, AltBeacon and Eddystone-UID identifiers go through
 * MistFilterManager.getParametersForBeacon, which may replace uuid, major and minor. The parser
 * keeps no state between calls, so one instance serves every record.
 */
package com.dranotia.android;

import com.dranotia.android.logging.MistLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MistBleParser {
    private static final String TAG = "MistBleParser";

    /**
     * These constants are compared with the frame type that MistBleScanRecord takes from the first
     * byte of the Eddystone service data.
     */
    public static final byte EDDYSTONE_UID_FRAME_TYPE = (byte) 0x00;

    public static final byte EDDYSTONE_URL_FRAME_TYPE = (byte) 0x10;

    public static final byte EDDYSTONE_TLM_FRAME_TYPE = (byte) 0x20;

    public MistBleParser() {
    }

    public MistBleAdvertisement parseScanRecord(MistBleScanRecord record) {
        MistBleAdvertisement advert = new MistBleAdvertisement();
        advert.bytes = record.getBytes();
        advert.rssi = record.getRssi();
        advert.device = record.getDevice();
        advert.frameType = record.getFrameType();
        advert.pdus = parsePdus(advert.bytes);

        // device must be non-null here. getName can return null, so the name falls back to
        // "unknown". deviceName must be set before parseBeaconType, which searches it for "EST".
        String tmpName = advert.device.getName();
        if (tmpName == null) {
            tmpName = "unknown";
        }
        advert.deviceName = tmpName;
        // parseBeaconPayload switches on beaconType, so the type has to be chosen first.
        advert.beaconType = parseBeaconType(advert);
        parseBeaconPayload(advert);
        return advert;
    }

    /**
     * This overload has no device and no frame type. frameType stays 0, which equals
     * EDDYSTONE_UID_FRAME_TYPE, so an "aafe" match gives EDDYSTONE_UID. The name "unknown" never
     * selects EST_IBEACON.
     */
    public MistBleAdvertisement parseScanRecord(byte[] record, int rssi) {
        MistBleAdvertisement advert = new MistBleAdvertisement();
        advert.bytes = record;
        advert.rssi = rssi;
        advert.pdus = parsePdus(advert.bytes);

        advert.deviceName = "unknown";
        advert.beaconType = parseBeaconType(advert);
        parseBeaconPayload(advert);
        return advert;
    }

    private List<MistBlePdu> parsePdus(byte[] scanRecord) {
        List<MistBlePdu> list = new ArrayList<>();
        MistBlePdu pdu;
        int startIndex = 0;
        do {
            pdu = MistBlePdu.parse(scanRecord, startIndex);
            if (pdu != null) {
                // Each PDU takes its declared length plus its own length byte, so a PDU at index 0
                // that declares length 2 puts the next one at index 3.
                startIndex = startIndex + pdu.getDeclaredLength() + 1;
                list.add(pdu);
            }
        } while (pdu != null && startIndex < scanRecord.length);
        return list;
    }

    private MistBleAdvertisement.BeaconType parseBeaconType(MistBleAdvertisement advert) {
        MistBleAdvertisement.BeaconType beaconType = MistBleAdvertisement.BeaconType.UNKNOWN;
        // Matching runs on the hex text of the whole record, lowercased for comparison, so a
        // pattern is found wherever it appears.
        String bytesAsString = bytesToHex(advert.bytes);
        String deviceName = advert.deviceName;
        // The checks run in order and the first match wins. "4c000215" gives EST_IBEACON if the
        // device name contains "EST" in any case, and MIST_IBEACON otherwise. Next, "beac" gives
        // MIST_ALTBEACON, and then "aafe" leaves the choice to the frame type.
        if ((deviceName != null) && deviceName.toUpperCase().contains("EST")
                && (bytesAsString.toLowerCase().contains("4c000215"))) {
            beaconType = MistBleAdvertisement.BeaconType.EST_IBEACON;
        } else if (bytesAsString.toLowerCase().contains("4c000215")) {
            beaconType = MistBleAdvertisement.BeaconType.MIST_IBEACON;
        } else if (bytesAsString.toLowerCase().contains("beac")) {
            beaconType = MistBleAdvertisement.BeaconType.MIST_ALTBEACON;
        } else if (bytesAsString.toLowerCase().contains("aafe")) {// TODO: just check for FEAA for performance
            // An unrecognised frame type, such as the 0x50 default from MistBleScanRecord, is
            // logged and leaves the type UNKNOWN.
            switch (advert.frameType) {
                case EDDYSTONE_UID_FRAME_TYPE:
                    beaconType = MistBleAdvertisement.BeaconType.EDDYSTONE_UID;
                    break;
                case EDDYSTONE_URL_FRAME_TYPE:
                    beaconType = MistBleAdvertisement.BeaconType.EDDYSTONE_URL;
                    break;
                case EDDYSTONE_TLM_FRAME_TYPE:
                    beaconType = MistBleAdvertisement.BeaconType.EDDYSTONE_TLM;
                    break;
                default:
                    if (MSTCentralManager.INFO)
                        MistLog.i(TAG, "Received other Eddystone frame type = " + advert.frameType);
            }
        } else if (bytesAsString.toLowerCase().contains("4c000215")) {
            beaconType = MistBleAdvertisement.BeaconType.IBEACON;
        }
        return beaconType;
    }

    protected void parseBeaconPayload(MistBleAdvertisement advert) {
        byte[] bytes = advert.bytes;

        // uuid starts empty and reaches the advertisement only if a case fills it, so skipped or
        // unmatched records keep the advertisement's defaults.
        String uuid = "";
        int major = 0, minor = 0;
        switch (advert.beaconType) {
            case IBEACON:
            case EST_IBEACON:
            case MIST_IBEACON:
                // Offsets up to 28 are read below, so 29 bytes is the minimum. Shorter records are
                // logged and get no identifiers.
                if (bytes.length < 29) {
                    if (MSTCentralManager.INFO)
                        MistLog.i(TAG, "Skipping Mist iBeacon which is less than 29 bytes");
                } else {
                    int counter = 0;
                    // Bytes 9 to 24 make up the 16-byte uuid. A dash after the 4th, 6th, 8th and
                    // 10th byte gives 8-4-4-4-12 hex groups.
                    for (int i = 9; i < 25; ++i) {
                        counter++;
                        uuid = uuid.concat(bytesToHex(new byte[]{bytes[i]}));
                        if (counter == 4 || counter == 6 || counter == 8 || counter == 10) {
                            uuid = uuid.concat("-");
                        }
                    }

                    uuid = uuid.toLowerCase();

                    // Major is bytes 25 and 26 read big-endian: 0x01 then 0x02 gives "0102", which
                    // parses to 258. Minor is built the same way from bytes 27 and 28.
                    String m = bytesToHex(new byte[]{bytes[25]});
                    String n = bytesToHex(new byte[]{bytes[26]});
                    String o = m.concat(n);
                    major = Integer.parseInt(o, 16);

                    m = bytesToHex(new byte[]{bytes[27]});
                    n = bytesToHex(new byte[]{bytes[28]});
                    o = m.concat(n);
                    minor = Integer.parseInt(o, 16);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "ibeacon");
                        jsonObject.put("uuid", uuid);
                        jsonObject.put("major", major);
                        jsonObject.put("minor", minor);

                        // The filter manager may return a replacement object. Its uuid, major and
                        // minor are used only when all three are present; otherwise the values
                        // parsed from the bytes stay.
                        jsonObject = MistFilterManager.getParametersForBeacon(jsonObject);
                        if ((jsonObject != null) && jsonObject.has("uuid")
                                && jsonObject.has("major") && jsonObject.has("minor")) {
                            uuid = jsonObject.getString("uuid");
                            major = jsonObject.getInt("major");
                            minor = jsonObject.getInt("minor");
                        }
                    } catch (JSONException e) {
                        // After a JSON error, the values parsed from the bytes are kept.
                        if (MSTCentralManager.ERROR)
                            MistLog.e(TAG, "JSONException in parseBeaconPayload iBeacon");
                    }

                }
                break;

            case ALTBEACON:
            case MIST_ALTBEACON:
                if (bytes.length < 29) {
                    if (MSTCentralManager.INFO)
                        MistLog.i(TAG, "Skipping altbeacon which is less than 29 bytes");
                } else {
                    // This case uses the same offsets and the same 8-4-4-4-12 grouping as the
                    // iBeacon case; only the type string sent to the filter manager differs.
                    int counter = 0;
                    for (int i = 9; i < 25; ++i) {
                        counter++;
                        uuid = uuid.concat(bytesToHex(new byte[]{bytes[i]}));
                        if (counter == 4 || counter == 6 || counter == 8 || counter == 10) {
                            uuid = uuid.concat("-");
                        }
                    }

                    uuid = uuid.toLowerCase();

                    String m = bytesToHex(new byte[]{bytes[25]});
                    String n = bytesToHex(new byte[]{bytes[26]});
                    String o = m.concat(n);
                    major = Integer.parseInt(o, 16);

                    m = bytesToHex(new byte[]{bytes[27]});
                    n = bytesToHex(new byte[]{bytes[28]});
                    o = m.concat(n);
                    minor = Integer.parseInt(o, 16);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "Altbeacon");
                        jsonObject.put("uuid", uuid);
                        jsonObject.put("major", major);
                        jsonObject.put("minor", minor);

                        jsonObject = MistFilterManager.getParametersForBeacon(jsonObject);
                        if ((jsonObject != null) && jsonObject.has("uuid")
                                && jsonObject.has("major") && jsonObject.has("minor")) {
                            uuid = jsonObject.getString("uuid");
                            major = jsonObject.getInt("major");
                            minor = jsonObject.getInt("minor");
                        }
                    } catch (JSONException e) {
                        if (MSTCentralManager.ERROR)
                            MistLog.e(TAG, "JSONException in parseBeaconPayload Altbeacon");
                    }
                }
                break;

            case EDDYSTONE_UID:
            case MIST_EDDYSTONE_UID:
                if (bytes.length < 29) {
                    if (MSTCentralManager.INFO)
                        MistLog.i(TAG, "Skipping eddystone beacon which is less than 29 bytes");
                } else {
                    String namespace = "", instance = "";
                    // The 10-byte namespace is bytes 13 to 22 and the 6-byte instance is bytes 23
                    // to 28, both as lowercase hex.
                    for (int i = 13; i < 23; ++i)
                        namespace = namespace.concat(bytesToHex(new byte[]{bytes[i]})).toLowerCase();

                    for (int i = 23; i < 29; ++i)
                        instance = instance.concat(bytesToHex(new byte[]{bytes[i]})).toLowerCase();

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "eddystone-uid");
                        jsonObject.put("namespace", namespace);
                        jsonObject.put("instance", instance);

                        jsonObject = MistFilterManager.getParametersForBeacon(jsonObject);
                        // Namespace and instance are never written to uuid, so the advertisement
                        // gets uuid, major and minor here only when the filter manager returns all
                        // three.
                        if ((jsonObject != null) && jsonObject.has("uuid")
                                && jsonObject.has("major") && jsonObject.has("minor")) {
                            uuid = jsonObject.getString("uuid");
                            major = jsonObject.getInt("major");
                            minor = jsonObject.getInt("minor");
                        }
                    } catch (JSONException e) {
                        if (MSTCentralManager.ERROR)
                            MistLog.e(MSTCentralManager.tag, "JSONException in parseBeaconPayload Eddystone UID");
                    }
                }
                break;

            case EDDYSTONE_URL:
                String hexString = "";
                for (int i = 14; i < bytes.length; ++i) {
                    hexString = hexString.concat(bytesToHex(new byte[]{bytes[i]}));
                }
                hexString = hexString.replace("00", "");

                StringBuilder output = new StringBuilder();
                for (int i = 0; i < hexString.length(); i += 2) {
                    String str = hexString.substring(i, i + 2);
                    output.append((char) Integer.parseInt(str, 16));
                }

                output.toString();
                break;

            case UNKNOWN:
                if (MSTCentralManager.DEBUG)
                    MistLog.d(MSTCentralManager.tag, "Unknown packet");
                break;

            default:
                break;
        }

        // Major and minor are written together with uuid, so a record that yields no uuid leaves
        // all three at their defaults.
        if ((uuid != null) && (uuid.length() > 0)) {
            advert.uuid = uuid;
            advert.major = major;
            advert.minor = minor;
        }
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte is masked to 0–255 and split into high and low nibbles, each mapped to an
     * uppercase digit. For example, 0xAF (-81 as a Java byte) becomes 175, which gives "AF". An
     * empty array gives an empty string.
     */
    protected static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
