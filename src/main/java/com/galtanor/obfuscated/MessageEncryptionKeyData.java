package com.galtanor.obfuscated;


/**
 * A key that beacons of the map encrypt their messages with: its id and the key (hex).
 */
public class MessageEncryptionKeyData {

    /**
     * The JSON names come from the annotations, so renaming the fields keeps the format.
     */
    @JsonKey(name = "id")
    public int id;

    @JsonKey(name = "key")
    public String key;
}
