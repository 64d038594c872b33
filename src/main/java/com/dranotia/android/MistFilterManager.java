/*
 * Builds and queries a static map from beacon identifiers to target {uuid, major, minors} records.
 * procuredBeacon walks JSON arrays, derives a key and a value for each entry according to its
 * "type", and merges them into filterMasterList through getValue. Entries that share a key either
 * gather more minors or are grouped under an "array" wrapper. getParametersForBeacon takes a
 * detected beacon's fields, rebuilds the same key form, and returns a single uuid/major/minor from
 * the stored record. When only an eddystone namespace matches, it decodes major and minor from the
 * instance hex string. Lookups can succeed only after procuredBeacon has filled the map.
 */
package com.dranotia.android;

import com.dranotia.android.logging.MistLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MistFilterManager {
  /**
   * Keys are lowercased AP uuid prefixes, lowercased "uuid:major:minor" ibeacon keys, or
   * lowercased namespace+instance strings. Each value is either one {uuid, major, minors} object
   * or {"array": [...]} holding several such objects.
   */
  static private HashMap<String,JSONObject> filterMasterList = new HashMap<String, JSONObject>();

  final static String TYPE_AP = "ap";
  final static String TYPE_EDDY_UID = "eddystone-uid";
  final static String TYPE_EDDY_URL = "eddystone-url";
  final static String TYPE_IBEACON = "ibeacon";

  /**
   * Entries without "type", and entries of type eddystone-url or any unlisted type, are skipped. A
   * JSONException on one element skips only that element, and the loop goes on to the next.
   */
  static void procuredBeacon(ArrayList<JSONArray> beaconResponse) {
    for (JSONArray oneMistBeaconResponse: beaconResponse) {
        for (int j = 0; j < oneMistBeaconResponse.length(); j++) {
          JSONObject oneMistBeaconInfo = null;
          try {
            oneMistBeaconInfo = oneMistBeaconResponse.getJSONObject(j);
            if (oneMistBeaconInfo.has("type")) {
              String type = oneMistBeaconInfo.getString("type");
              String key = null;
              JSONObject value = null;
              switch (type) {
                // AP keys are not lowercased again here because keyForAP already returns them in
                // lowercase.
                case MistFilterManager.TYPE_AP:
                  key = keyForAP(oneMistBeaconInfo);
                  value  = valueForAP(oneMistBeaconInfo);
                  if ((value != null) && (key != null)) {
                    // getValue reads the entry already stored under this key, so it must run
                    // before put, which then replaces that entry with the merged result.
                    JSONObject filterMasterListObject = getValue(key, value);
                    filterMasterList.put(key, filterMasterListObject);
                  }
                  break;
                case MistFilterManager.TYPE_IBEACON:
                  key = keyForiBeacon(oneMistBeaconInfo);
                  if (key != null) {
                    key = key.toLowerCase();
                  }
                  value = valueForiBeacon(oneMistBeaconInfo);
                  if ((value != null) && (key != null)) {
                    JSONObject filterMasterListObject = getValue(key, value);
                    filterMasterList.put(key, filterMasterListObject);
                  }
                  break;
                case MistFilterManager.TYPE_EDDY_UID:
                  key = keyForEddystoneUID(oneMistBeaconInfo);
                  if (key != null) {
                    key = key.toLowerCase();
                  }
                  value  = valueForEddystoneUID(oneMistBeaconInfo);
                  if ((value != null) && (key != null)) {
                    JSONObject filterMasterListObject = getValue(key, value);
                    filterMasterList.put(key, filterMasterListObject);
                  }
                  break;
                case MistFilterManager.TYPE_EDDY_URL:
                  break;
              }
            }

          } catch (JSONException e) {
            if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "JSONException in procuredBeacon() of MistFilterManager");
          }
        }

    }
  }

  protected static void deletedBeacon(JSONObject beaconResponse) {

  }

  protected static void updatedBeacon(JSONObject beaconResponse) {

  }

  /**
   * Keeps the first 23 characters of the uuid, removes the hyphens and lowercases the rest. For
   * example, "0011AABB-CCDD-EEFF-0011-223344556677" becomes "0011aabbccddeeff0011", 20 hex digits.
   * A uuid shorter than 23 characters throws StringIndexOutOfBoundsException, which procuredBeacon
   * does not catch.
   */
  private static String keyForAP(JSONObject oneMistBeaconInfo) {
    if (oneMistBeaconInfo != null) {
      if (oneMistBeaconInfo.has("uuid")) {
        String uuid = null;
        try {
          uuid = oneMistBeaconInfo.getString("uuid");
        } catch (JSONException e) {
          if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "JSONException in keyForAP() of MistFilterManager");
        }
        if (uuid != null) {
          return uuid.substring(0, 23).replace("-", "").toLowerCase();
        } else
          return null;
      } else
        return null;
    }
    return null;
  }

  /**
   * Returns a new object holding uuid, major and minors. It returns null when any of them is
   * missing or cannot be read as the expected type.
   */
  private static JSONObject valueForAP(JSONObject oneMistBeaconInfo) {
    if (oneMistBeaconInfo != null) {
      if (oneMistBeaconInfo.has("uuid") && oneMistBeaconInfo.has("major") && oneMistBeaconInfo.has("minors")) {
        try {
          JSONObject returnObject = new JSONObject();
          returnObject.put("uuid", oneMistBeaconInfo.getString("uuid"));
          returnObject.put("major", oneMistBeaconInfo.getInt("major"));
          returnObject.put("minors", oneMistBeaconInfo.getJSONArray("minors"));
          return returnObject;
        } catch (JSONException e) {
          if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "JSONException in valueForAP() of MistFilterManager");
        }
      } else
        return null;
    } else
      return null;
    return null;
  }

  /**
   * The key is ibeacon_uuid followed by decimal major and decimal minor, each preceded by ":", e.g.
   * uuid + 1 + 23 gives uuid + ":1:23". getParametersForBeacon builds the same form, so the two must
   * change together.
   */
  private static String keyForiBeacon(JSONObject oneMistBeaconInfo) {
    try {
      if ((oneMistBeaconInfo != null) && oneMistBeaconInfo.has("ibeacon_uuid") && oneMistBeaconInfo.has("ibeacon_major") && oneMistBeaconInfo.has("ibeacon_minor")) {
        String ibeaconUuid = oneMistBeaconInfo.getString("ibeacon_uuid");
        int ibeaconMajor = oneMistBeaconInfo.getInt("ibeacon_major");
        int ibeaconMinor = oneMistBeaconInfo.getInt("ibeacon_minor");
        return ibeaconUuid.concat(":").concat(Integer.toString(ibeaconMajor)).concat(":").concat(Integer.toString(ibeaconMinor));
      }
    } catch (JSONException e) {
      if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "JSONException in keyForiBeacon() of MistFilterManager");
    }
    return null;
  }

  /**
   * Reads the target fields "uuid", "major" and "minors", not the ibeacon_* fields that form the
   * key. An ibeacon entry is stored only when it has both sets.
   */
  private static JSONObject valueForiBeacon(JSONObject oneMistBeaconInfo) {
    try {
      if ((oneMistBeaconInfo != null) && oneMistBeaconInfo.has("uuid") && oneMistBeaconInfo.has("major") && oneMistBeaconInfo.has("minors")) {
        String uuid = oneMistBeaconInfo.getString("uuid");
        int major = oneMistBeaconInfo.getInt("major");
        JSONArray minors = oneMistBeaconInfo.getJSONArray("minors");

        JSONObject returnObject = new JSONObject();
        returnObject.put("uuid", uuid);
        returnObject.put("major", major);
        returnObject.put("minors", minors);

        return returnObject;
      }
    } catch (JSONException e) {
      if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "JSONException in valueForiBeacon() of MistFilterManager");
    }
    return null;
  }

  /**
   * Joins namespace and instance with no separator. getParametersForBeacon joins the detected
   * namespace and instance the same way, so the two must stay in step.
   */
  private static String keyForEddystoneUID(JSONObject oneMistBeaconInfo) {
    try {
      if ((oneMistBeaconInfo != null) && oneMistBeaconInfo.has("eddystone_namespace") && oneMistBeaconInfo.has("eddystone_instance")) {
        String eddystoneNamespace = oneMistBeaconInfo.getString("eddystone_namespace");
        String eddystoneInstance = oneMistBeaconInfo.getString("eddystone_instance");
        return eddystoneNamespace.concat(eddystoneInstance);
      }
    } catch (JSONException e) {
      if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "JSONException in keyForEddystoneUID() of MistFilterManager");
    }
    return null;
  }

  /**
   * Same extraction as valueForiBeacon but with no null check on the argument; procuredBeacon
   * passes an element it has already read.
   */
  private static JSONObject valueForEddystoneUID(JSONObject oneMistBeaconInfo) {
    try {
      if (oneMistBeaconInfo.has("uuid") && oneMistBeaconInfo.has("major") && oneMistBeaconInfo.has("minors")) {
        String uuid = oneMistBeaconInfo.getString("uuid");
        int major = oneMistBeaconInfo.getInt("major");
        JSONArray minors = oneMistBeaconInfo.getJSONArray("minors");

        JSONObject returnObject = new JSONObject();
        returnObject.put("uuid", uuid);
        returnObject.put("major", major);
        returnObject.put("minors", minors);

        return returnObject;
      }
    } catch (JSONException e) {
      if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "JSONException in valueForEddystoneUID() of MistFilterManager");
    }
    return null;
  }

  private static boolean isKeyAlreadyThere(String key) {
    return (filterMasterList.containsKey(key));
  }

  /**
   * Merges value into whatever is stored under key and returns the new map value. For a new key it
   * returns a fresh copy of value. For a stored single record with the same major and a uuid equal
   * when case is ignored, it appends the incoming minors; for example, [1,2] plus [3] gives
   * [1,2,3], and duplicates are kept, so [1] plus [1] gives [1,1]. Any other stored entry is
   * grouped with value under an "array" list.
   */
  protected static JSONObject getValue(String key, JSONObject value) {
    try {
      JSONObject returnObject;

      if (!isKeyAlreadyThere(key)) {
        returnObject = new JSONObject();
        returnObject.put("uuid", value.getString("uuid"));
        returnObject.put("major", value.getInt("major"));
        returnObject.put("minors", value.getJSONArray("minors"));
        return returnObject;
      } else {
        // Extract json object for the key
        JSONObject filterMasterListForKey = filterMasterList.get(key);

        // A stored {"array": ...} wrapper has no "major", so it always goes to the else branch.
        if (filterMasterListForKey != null && filterMasterListForKey.has("major") && (filterMasterListForKey.getInt("major") == value.getInt("major")) && filterMasterListForKey.getString("uuid").equalsIgnoreCase(value.getString("uuid"))) {
          JSONArray minors = filterMasterListForKey.getJSONArray("minors");
          JSONArray valueMinors = value.getJSONArray("minors");

          for (int i = 0; i < valueMinors.length(); i++) {
            minors.put(valueMinors.getInt(i));
          }
          returnObject = new JSONObject();
          returnObject.put("uuid", value.getString("uuid"));
          returnObject.put("major", value.getInt("major"));
          returnObject.put("minors", minors);
          return returnObject;
        } else {
          JSONArray array;
          Object dict = filterMasterList.get(key);
          if (dict != null) {
            // The wrapper form is recognised by the text "array" inside the stored object. value
            // is then appended to the existing list, so two grouped records become three.
            if (dict.toString().contains("array") || dict instanceof JSONArray) {
              array = (dict instanceof JSONArray) ? (JSONArray) dict : ((JSONObject) dict).getJSONArray("array");
              array.put(value);
              returnObject = new JSONObject();
              returnObject.put("array", array);
              return returnObject;
            } else if (dict instanceof JSONObject) {
              // A single stored record with a different uuid or major becomes a two-element list,
              // with the old record first.
              JSONObject mistBeaconInfo = (JSONObject) dict;
              array = new JSONArray();
              array.put(mistBeaconInfo);
              array.put(value);
              returnObject = new JSONObject();
              returnObject.put("array", array);
              return returnObject;
            }
          } else {
            return null;
          }
        }
      }
    } catch (JSONException e) {
      if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "JSONException in getValue() of MistFilterManager");
    }
    return null;
  }

  /**
   * Decodes major from hex characters 0–3 of instance and minor from characters 4–7, giving values
   * from 0 to 65535. byteSwap exchanges the two bytes first. For instance "1234abcd…", major is
   * 0x1234=4660, or 0x3412=13330 when swapped, and minor is 0xABCD=43981, or 0xCDAB=52651 when
   * swapped. An unknown type returns -1. An instance shorter than 8 characters, or one with
   * non-hex characters in those positions, throws an unchecked exception.
   */
  protected static int getValueTypefromInstance(String type, String instance, boolean byteSwap) {
    int value = -1;
    switch (type) {
      case "major":
        String instanceSubStr = instance.substring(0,4);
        String instanceSubstrWithByteSwap;
        if (byteSwap) {
          instanceSubstrWithByteSwap = instanceSubStr.substring(2,4).concat(instanceSubStr.substring(0,2));
        } else {
          instanceSubstrWithByteSwap = instanceSubStr;
        }
        value = Integer.parseInt(instanceSubstrWithByteSwap,16);
        break;
      case "minor":
        instanceSubStr = instance.substring(4,8);
        if (byteSwap) {
          instanceSubstrWithByteSwap = instanceSubStr.substring(2,4).concat(instanceSubStr.substring(0,2));
        } else {
          instanceSubstrWithByteSwap = instanceSubStr;
        }
        value = Integer.parseInt(instanceSubstrWithByteSwap,16);
        break;
    }
    return value;
  }

  /**
   * Maps a detected beacon to one target {uuid, major, minor}, or returns null. Detected strings
   * are not lowercased here, so they match stored keys only if they are already lowercase.
   */
  protected static JSONObject getParametersForBeacon(JSONObject detectedBeaconInfo) {
    try {
      if (detectedBeaconInfo.has("type")) {
        String type = detectedBeaconInfo.getString("type");
        JSONObject returnObject = null;
        switch (type) {
          case MistFilterManager.TYPE_EDDY_UID:
            String namespace = detectedBeaconInfo.getString("namespace");
            String instance = detectedBeaconInfo.getString("instance");

            if(namespace != null && instance != null) {
              String beaconKey = namespace.concat(instance);
              JSONObject mistBeaconInfo;
              // An exact namespace+instance key gives a direct mapping. If that entry is an
              // "array" wrapper, it lacks uuid, so the code breaks out and returns null.
              if (filterMasterList.containsKey(beaconKey)) {    // Eddystone UID
                mistBeaconInfo = filterMasterList.get(beaconKey);
                if(mistBeaconInfo.has("uuid") && mistBeaconInfo.has("major") && mistBeaconInfo.has("minors")) {
                  String uuid = mistBeaconInfo.getString("uuid");
                  int major = mistBeaconInfo.getInt("major");
                  JSONArray minors = mistBeaconInfo.getJSONArray("minors");
                  // Uses the first listed minor even when several were merged. An empty minors
                  // array throws JSONException, which the handler below turns into a null result.
                  int minor = minors.getInt(0);

                  returnObject = new JSONObject();
                  returnObject.put("uuid",uuid);
                  returnObject.put("major",major);
                  returnObject.put("minor",minor);
                  return returnObject;
                }
              } else if (filterMasterList.containsKey(namespace)) {     // Eddystone UID Namespace
                mistBeaconInfo = filterMasterList.get(namespace);
                if (mistBeaconInfo.has("array")) {
                  JSONArray mistBeaconInfoArray = mistBeaconInfo.getJSONArray("array");
                  // The byte-swapped reading is tried first and the plain order only if it finds
                  // nothing. For instance "3412cdab…", the swapped reading gives major 4660 and
                  // minor 43981.
                  returnObject = getMistMajorMinor(instance, mistBeaconInfoArray, true);
                  if (returnObject == null) {
                    returnObject = getMistMajorMinor(instance, mistBeaconInfoArray, false);
                  }
                } else {
                  // Not an array
                  returnObject = getMistMajorMinor(instance, mistBeaconInfo, true);
                  if (returnObject == null) {
                    returnObject = getMistMajorMinor(instance, mistBeaconInfo, false);
                  }
                }
                // Returns null when neither byte order matches, without trying any other key.
                return returnObject;
              }
            }
            break;
          case MistFilterManager.TYPE_IBEACON:
            String uuid = detectedBeaconInfo.getString("uuid");
            int major = detectedBeaconInfo.getInt("major");
            int minor = detectedBeaconInfo.getInt("minor");
            String beaconKey = uuid.concat(":").concat(Integer.toString(major)).concat(":").concat(Integer.toString(minor));
            // Returns null for an unknown key, and the null check below handles that. An "array"
            // wrapper lacks uuid and also falls through to null.
            JSONObject mistBeaconInfo = filterMasterList.get(beaconKey);
            if(mistBeaconInfo != null && mistBeaconInfo.has("uuid") && mistBeaconInfo.has("major") && mistBeaconInfo.has("minors")) {
              String uuidNew = mistBeaconInfo.getString("uuid");
              int majorNew = mistBeaconInfo.getInt("major");
              JSONArray minors = mistBeaconInfo.getJSONArray("minors");
              int minorNew = minors.getInt(0);

              returnObject = new JSONObject();
              returnObject.put("uuid",uuidNew);
              returnObject.put("major",majorNew);
              returnObject.put("minor",minorNew);
              return returnObject;
            }
            break;
          case MistFilterManager.TYPE_EDDY_URL:
            break;
          case TYPE_AP:
            break;
        }
      }
    } catch (JSONException e) {
      if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "JSONException in getParametersForBeacon() of MistFilterManager");
    } catch (NullPointerException e) {
        if(MSTCentralManager.ERROR && detectedBeaconInfo != null) {
          if (MSTCentralManager.ERROR) {
            MistLog.e(MSTCentralManager.tag, "NullPointerException in getParamatersForBeacon() of MistFilterManager for beacon" + detectedBeaconInfo.toString());
          }
        } else{
          if(MSTCentralManager.ERROR)MistLog.e(MSTCentralManager.tag, "NullPointerException in getParamatersForBeacon() of MistFilterManager as beacon is null");
        }
    }
    return null;
  }

  /**
   * Scans the records in order and returns the first one whose major equals the decoded major and
   * whose minors include the decoded minor. The result has that record's uuid with the decoded
   * major and minor. Records missing any of the three fields are skipped.
   */
  private static JSONObject getMistMajorMinor(String instance, JSONArray mistBeaconInfoArray, boolean byteSwap) throws JSONException{
    JSONObject oneMistBeaconInfo;
    JSONObject returnObject = null;
    int majorFilter = getValueTypefromInstance("major", instance, byteSwap);
    int minorFilter = getValueTypefromInstance("minor", instance, byteSwap);
    for (int i = 0; i < mistBeaconInfoArray.length(); i++) {
      oneMistBeaconInfo = mistBeaconInfoArray.getJSONObject(i);
      if (oneMistBeaconInfo.has("major") && oneMistBeaconInfo.has("minors") && oneMistBeaconInfo.has("uuid")) {
        int major = oneMistBeaconInfo.getInt("major");
        if (major == majorFilter) {
          JSONArray minors = oneMistBeaconInfo.getJSONArray("minors");
          for (int j = 0; j < minors.length(); j++) {
            if (minors.getInt(j) == minorFilter) {
              String uuid = oneMistBeaconInfo.getString("uuid");
              returnObject = new JSONObject();
              returnObject.put("uuid",uuid);
              returnObject.put("major",majorFilter);
              returnObject.put("minor",minorFilter);
              return returnObject;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Applies the same major and minors test as the array version to one record, for a namespace
   * entry that was never grouped.
   */
  private static JSONObject getMistMajorMinor(String instance, JSONObject oneMistBeaconInfo, boolean byteSwap) throws JSONException {
    JSONObject returnObject = null;
    int majorFilter = getValueTypefromInstance("major", instance, byteSwap);
    int minorFilter = getValueTypefromInstance("minor", instance, byteSwap);
    if (oneMistBeaconInfo.has("major") && oneMistBeaconInfo.has("minors") && oneMistBeaconInfo.has("uuid")) {
        int major = oneMistBeaconInfo.getInt("major");
        if (major == majorFilter) {
          JSONArray minors = oneMistBeaconInfo.getJSONArray("minors");
          for (int j = 0; j < minors.length(); j++) {
            if (minors.getInt(j) == minorFilter) {
              String uuid = oneMistBeaconInfo.getString("uuid");
              returnObject = new JSONObject();
              returnObject.put("uuid",uuid);
              returnObject.put("major",majorFilter);
              returnObject.put("minor",minorFilter);
              return returnObject;
            }
          }
        }
    }
    return null;
  }
}
