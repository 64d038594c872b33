package com.galtanor.slutilities.geomessenger;

import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * The representation of a geometry rectangle object.
 * 
 */
public class GeometryRectangle extends GeometryBase {

	/**
	 * These stay null when the no-argument constructor is used, and geometryType stays null as
	 * well.
	 */
	private SLCoordinate3D base;
	private SLCoordinate3D edge1;
	private SLCoordinate3D edge2;

	public GeometryRectangle() {
		super();
	}

	/**
	 * Creates a geometry rectangle object with the given parameters.
	 * 
	 * @param geometryId
	 *            Defines an ID for the geometry.
	 * @param base
	 *            The base of the rectangle.
	 * @param edge1
	 *            The first edge of the rectangle.
	 * @param edge2
	 *            The second edge of the rectangle.
	 */
	public GeometryRectangle(String geometryId, SLCoordinate3D base, SLCoordinate3D edge1, SLCoordinate3D edge2) {
		super(geometryId, GeometryType.RECTANGLE);
		this.base = base;
		this.edge1 = edge1;
		this.edge2 = edge2;
	}

	/**
	 * Getter for the rectangle base.
	 * 
	 * @return The rectangle base.
	 */
	public SLCoordinate3D getBase() {
		return base;
	}

	/**
	 * Getter for the rectangle edge1.
	 * 
	 * @return The rectangle edge1.
	 */
	public SLCoordinate3D getEdge1() {
		return edge1;
	}

	/**
	 * Getter for the rectangle edge2.
	 * 
	 * @return The rectangle edge2.
	 */
	public SLCoordinate3D getEdge2() {
		return edge2;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals already returns false for null or a different class, so obj.getClass below
		// cannot throw.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		GeometryRectangle other = (GeometryRectangle) obj;
		if (base == null) {
			if (other.base != null)
				return false;
		} else if (!base.equals(other.base))
			return false;
		if (edge1 == null) {
			if (other.edge1 != null)
				return false;
		} else if (!edge1.equals(other.edge1))
			return false;
		if (edge2 == null) {
			if (other.edge2 != null)
				return false;
		} else if (!edge2.equals(other.edge2))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Same fields as equals, so equal rectangles hash alike. The result is 31*(31*(31*super +
		// base) + edge1) + edge2, with null fields counting as 0.
		int result = super.hashCode();
		result = prime * result + ((base == null) ? 0 : base.hashCode());
		result = prime * result + ((edge1 == null) ? 0 : edge1.hashCode());
		result = prime * result + ((edge2 == null) ? 0 : edge2.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "GeometryRectangle [base=" + base + ", edge1=" + edge1 + ", edge2=" + edge2 + ", geometryId=" + geometryId
				+ ", geometryType=" + geometryType + "]";
	}
}
