/*
 * Collects a type's description and id through chained setters that return this; PoiType's
 * constructor then reads them, with an unset id staying 0.
 */
package com.dorvofen.mapping.model;

public class PoiTypeOptions {
    private String description;
    private long id;

    public PoiTypeOptions description(String description) {
        this.description = description;
        return this;
    }

    public PoiTypeOptions id(long id) {
        this.id = id;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }
}
