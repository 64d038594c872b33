package com.galtanor.obfuscated;

import java.util.List;

/**
 * Reads and writes one DTO type, alone or as a list, as JSON text.
 *
 * @param <T> the DTO type
 */
public abstract class DtoConverter<T> {

    public abstract T deserialize(String json);

    /**
     * Reads a JSON array of DTOs, the form that serializeList writes.
     */
    public abstract List<T> deserializeList(String json);

    public abstract String serialize(T dto);

    public abstract String serializeList(List<T> dtos);
}
