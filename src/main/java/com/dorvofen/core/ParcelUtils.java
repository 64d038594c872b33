package com.dorvofen.core;

import android.os.Parcel;

import java.util.Map;
import java.util.Set;

/**
 * Fairly generic utilities for addressing some marshalling/unmarshalling problems with Parcels.
 */
public class ParcelUtils {

  /**
   * Write the given (potentially null) String to a Parcel, preceded by a presence flag byte.
   *
   * @param dest The parcel to write to.
   * @param string The string to write.
   */
  public static void writeString(Parcel dest, String string) {
    assert (null != dest);
    boolean isPresent = (string != null);
    dest.writeByte((byte) (isPresent ? 1 : 0));
    if (isPresent)
      dest.writeString(string);
  }
  
  public static String readString(Parcel source) {
    assert (null != source);
    boolean isPresent = (source.readByte() == 1);
    return ((isPresent) ? source.readString() : null);        
  }  

  public static void writeMap(Parcel dest, Map<String, String> map) {
    assert (null != dest);
    if (null == map) {
      // A null map and an empty map both write a size of 0, so either one reads back as no entries
      // added.
      dest.writeInt(0);
      return;
    }
    
    dest.writeInt(map.size());
    Set<String> keys = map.keySet();
    for (String key : keys) {
      assert (null != key);
      // Keys go out with plain writeString and no presence flag, while values use writeString
      // below with a flag; readMap must read in the same key-then-value order and with the same
      // formats.
      dest.writeString(key);
      writeString(dest, map.get(key));
    }
  }

  /**
   * Entries are added to destMap, which is not cleared first, so existing entries stay unless a
   * read key replaces them.
   */
  public static void readMap(Parcel source, Map<String, String> destMap) {
    assert (null != source);
    assert (null != destMap);
    int size = source.readInt();
    if (0 == size)
      return;
    
    for (int i = 0; i < size; ++i) {
      // The key is read before the value because Java evaluates arguments left to right, matching
      // the order in writeMap.
      destMap.put(source.readString(), readString(source));
    }
  }

}
