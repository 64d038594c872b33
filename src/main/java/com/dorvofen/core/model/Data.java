package com.dorvofen.core.model;

/**
 * Models a Data object wrapping a payload.
 * 
 * @param <T>
 *            the type of the data in the object. Can be one of the JSON model
 *            objects or a List<>. Required.
 */
public class Data<T> {
    /**
     * Holds the payload; may be null when the JSON has no data field.
     */
    public T data;
}
