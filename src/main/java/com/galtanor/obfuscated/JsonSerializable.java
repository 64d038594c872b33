package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * A value that writes itself as JSON; its nested adapter (a {@link JsonAdapter2}) reads it back.
 */
public interface JsonSerializable {

    /**
     * Writes this value's fields into the object that the writer has open.
     */
    void serialize(JsonWriter2 writer) throws JsonWriteException, IOException;
}
