package com.galtanor.slutilities.geomessenger;

/**
 * The representation of a geometry base object.
 *
 */
public class GeometryBase {

    protected String geometryId;
    protected GeometryType geometryType;

    /**
     * Leaves id and type null. equals and hashCode accept both being null.
     */
    public GeometryBase() {

    }

    /**
     * Creates a geometry base object with the given parameters.
     *
     * @param geometryId
     *            The geometry id.
     * @param geometryType
     *            The type of the geometry.
     */
    public GeometryBase(String geometryId, GeometryType geometryType) {
        super();
        this.geometryId = geometryId;
        this.geometryType = geometryType;
    }

    /**
     * Getter for the geometry id.
     *
     * @return The geometry id.
     */
    public String getGeometryId() {
        return geometryId;
    }

    /**
     * Getter for the geometry type.
     * 
     * @return The geometry type.
     */
    public GeometryType getGeometryType() {
        return geometryType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof, so a subclass object never equals a plain GeometryBase
        // with the same id and type.
        if (getClass() != obj.getClass())
            return false;
        GeometryBase other = (GeometryBase) obj;
        if (geometryId == null) {
            if (other.geometryId != null)
                return false;
        } else if (!geometryId.equals(other.geometryId))
            return false;
        if (geometryType != other.geometryType)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With both id and type null, the result is 31*(31*1 + 0) + 0 = 961.
        result = prime * result + ((geometryId == null) ? 0 : geometryId.hashCode());
        result = prime * result + ((geometryType == null) ? 0 : geometryType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GeometryBase [geometryId=" + geometryId + ", geometryType=" + geometryType + "]";
    }
}
