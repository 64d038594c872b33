/*
 * Walks a scan record's length, type and data structures in turn, looks each type code up in the
 * map, and passes the data of mapped ones to parseField, which appends elements to one list in
 * record order; that list becomes the AdFields. Parsing stops at a zero length or at a structure
 * that runs past the record's end, and keeps what it read up to there. A null record gives empty
 * AdFields.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the AD structures of a BLE scan record (length, type, data) into scan elements: iBeacon
 * and beacon messages from manufacturer data, local names and service UUIDs. The map gives the AD
 * type codes read, and as what; other structures are skipped.
 */
public class AdFieldParser {

    /**
     * Company ids come little-endian, so the data bytes 0x4C 0x00 read as this value.
     */
    private static final int APPLE_COMPANY_ID = 0x004C;

    private final Map<Integer, AdFieldType> types;

    public AdFieldParser() {
        this(null);
    }

    /**
     * A null map means the default codes below; a map that is passed in is kept as it is, not
     * copied.
     */
    public AdFieldParser(Map<Integer, AdFieldType> types) {
        if (types == null) {
            types = new HashMap<>();
            types.put(0xFF, AdFieldType.MANUFACTURER_DATA);
            types.put(0x08, AdFieldType.LOCAL_NAME);
            types.put(0x09, AdFieldType.LOCAL_NAME);
            types.put(0x02, AdFieldType.SERVICE_UUIDS);
            types.put(0x03, AdFieldType.SERVICE_UUIDS);
            types.put(0x06, AdFieldType.SERVICE_UUIDS);
            types.put(0x07, AdFieldType.SERVICE_UUIDS);
        }
        this.types = types;
    }

    public AdFields parse(byte[] record) {
        List<ScanElement> elements = new ArrayList<>();
        int i = 0;
        while (record != null && i < record.length) {
            int length = record[i] & 0xff;
            // The length counts the type byte plus the data; for example, at i = 0 with length 3
            // the structure takes bytes 0 to 3, so the record needs at least 4 bytes.
            if (length == 0 || i + 1 + length > record.length) {
                break;
            }
            int type = record[i + 1] & 0xff;
            int start = i + 2;
            int dataLength = length - 1;
            AdFieldType kind = types.get(type);
            if (kind != null) {
                parseField(kind, type, record, start, dataLength, elements);
            }
            // Skips the length byte and the length bytes it counts, landing on the next
            // structure's length byte.
            i += length + 1;
        }
        return new AdFields(elements);
    }

    private static void parseField(AdFieldType kind, int type, byte[] r, int start, int length, List<ScanElement> out) {
        switch (kind) {
            case MANUFACTURER_DATA:
                if (length < 2) {
                    return;
                }
                int company = (r[start] & 0xff) | ((r[start + 1] & 0xff) << 8);
                // Needs 25 data bytes: 2 for the company, the 0x02 0x15 prefix, a 16-byte UUID, 2
                // for major, 2 for minor and 1 power byte.
                if (company == APPLE_COMPANY_ID && length >= 25 && r[start + 2] == 0x02 && r[start + 3] == 0x15) {
                    String uuid = HexUtils.toHex(java.util.Arrays.copyOfRange(r, start + 4, start + 20));
                    // Major and minor are read big-endian, unlike the company id.
                    int major = ((r[start + 20] & 0xff) << 8) | (r[start + 21] & 0xff);
                    int minor = ((r[start + 22] & 0xff) << 8) | (r[start + 23] & 0xff);
                    out.add(new IBeaconElement(new Uuid(uuid), major, minor, r[start + 24]));
                }
                else if (company == SenionMessageData.COMPANY_ID) {
                    // Only the bytes after the company id are passed on; a null result adds
                    // nothing.
                    SenionMessageData message = SenionMessageData.parse(r, start + 2, length - 2);
                    if (message != null) {
                        out.add(message);
                    }
                }
                break;
            case LOCAL_NAME:
                out.add(new NameElement(new String(r, start, length, java.nio.charset.StandardCharsets.UTF_8)));
                break;
            case SERVICE_UUIDS:
                // Codes 0x06 and 0x07 hold 16-byte UUIDs, and 0x02 and 0x03 hold 2-byte ones;
                // leftover bytes too few for a whole UUID are ignored.
                int size = type == 0x06 || type == 0x07 ? 16 : 2;
                for (int k = 0; k + size <= length; k += size) {
                    byte[] uuid = new byte[size];
                    for (int j = 0; j < size; j++) {
                        // Reverses each UUID, whose bytes come least significant first; for
                        // example, the data 0x0F 0x18 is hex-encoded as 18 then 0F.
                        uuid[j] = r[start + k + size - 1 - j];
                    }
                    out.add(new ServiceElement(HexUtils.toHex(uuid)));
                }
                break;
            default:
        }
    }
}
