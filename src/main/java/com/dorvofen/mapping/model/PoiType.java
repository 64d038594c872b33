/*
 * Holds a point-of-interest type's description and id, copied once from PoiTypeOptions.
 */
package com.dorvofen.mapping.model;

public class PoiType {
    private String description;
    private long id;

    public PoiType(PoiTypeOptions options) {
        this.description = options.getDescription();
        this.id = options.getId();
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so types with equal ids but different descriptions are equal; the
        // hash folds the 64-bit id into 32 bits.
        return (o instanceof PoiType && ((PoiType)o).getId() == id);
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
