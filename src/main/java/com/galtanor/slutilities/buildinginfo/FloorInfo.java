package com.galtanor.slutilities.buildinginfo;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.MeterOffset2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.IOException;

/**
 * Holds the location parameters required for determining where a bitmap of one
 * building floor around the real world should be placed. For one building map
 * and one associated floor, you can use these parameters to decide where to
 * draw your map on the surface of the earth, and where to place your location
 * engine results within the drawn map. See BuildingInfo for more details.
 * 
 */
public class FloorInfo {

	protected String floorName;

	protected FloorNr floorNr;

	/**
	 * location of bitmap (latitude and longitude)
	 */
	protected SLCoordinate2D bitmapLocation;

	/**
	 * offset of bitmap (x/y coordinates in bitmap) of building map
	 */
	protected SLPixelPoint2D bitmapOffset;
	/**
	 * orientation of bitmap, in degrees 0 for the top of bitmap is north, +ve
	 * for map is rotated clockwise (same as magnetic)
	 */
	protected double bitmapOrientation;

	/**
	 * Number of x,y pixels per meter.
	 */
	protected double pixelsPerMeter;

	/**
	 * Max value for x pixel.
	 */
	protected int xMaxPixels;

	/**
	 * Max value for y pixel.
	 */
	protected int yMaxPixels;

	/**
	 * Filename for the image associated with this floor.
	 */
	protected String bitmapFilename;

	public FloorInfo(String floorName, FloorNr floorNr, String bitmapFilename, SLCoordinate2D bitmapLocation, SLPixelPoint2D bitmapOffset,
			double bitmapOrientation, double pixelsPerMeter, int xMaxPixels, int yMaxPixels) {
		this.floorName = floorName;
		this.floorNr = floorNr;
		this.bitmapLocation = bitmapLocation;
		this.bitmapOffset = bitmapOffset;
		this.bitmapOrientation = bitmapOrientation;
		this.pixelsPerMeter = pixelsPerMeter;
		this.xMaxPixels = xMaxPixels;
		this.yMaxPixels = yMaxPixels;
		this.bitmapFilename = bitmapFilename;
	}

	public static FloorInfo read(JsonReader jr) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
		String floorName = null, bitmapFilename = null;
		FloorNr floorNr = null;
		SLCoordinate2D bitmapLocation = null;
		SLPixelPoint2D bitmapOffset = null;
		Double bitmapOrientation = null, pixelsPerMeter = null;
		// xMaxPixels and yMaxPixels are optional and default to 0. All the other fields are
		// required.
		int xMaxPixels = 0, yMaxPixels = 0;
		int iterationThreshold = 0;
		while (jr.nextToken() != JsonToken.END_OBJECT) {
			// Caps the loop at 10000 fields, so a malformed stream cannot loop forever.
			if (iterationThreshold++ >= 10000)
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			final String currentName = jr.getCurrentName();
			jr.nextToken();
			if ("bitmapLocation".equals(currentName)) {
				bitmapLocation = SLCoordinate2D.fromJson(jr);
			} else if ("bitmapOffset".equals(currentName)) {
				bitmapOffset = SLPixelPoint2D.read(jr);
			} else if ("bitmapOrientation".equals(currentName)) {
				bitmapOrientation = jr.getDoubleValue();
			} else if ("bitmapFilename".equals(currentName)) {
				bitmapFilename = jr.getText();
			} else if ("floorNr".equals(currentName)) {
				floorNr = new FloorNr(jr.getIntValue());
			} else if ("floorName".equals(currentName)) {
				floorName = jr.getText();
			} else if ("pixelsPerMeter".equals(currentName)) {
				pixelsPerMeter = jr.getDoubleValue();
			} else if ("xMaxPixels".equals(currentName)) {
				xMaxPixels = jr.getIntValue();
			} else if ("yMaxPixels".equals(currentName)) {
				yMaxPixels = jr.getIntValue();
			} else {
				// Unknown fields are logged and skipped. An object or array value is skipped whole,
				// so its inner tokens are not read as fields of this floor.
				System.out.println("Unrecognized field '" + currentName + "'!");
				jr.skipChildren();
			}
		}

		if (floorName == null) 
			throw new SLMissingJsonFieldException("floorName field is missing");
		if (floorNr == null) 
			throw new SLMissingJsonFieldException("floorNr field is missing");
		if (bitmapFilename == null) 
			throw new SLMissingJsonFieldException("bitmapFilename field is missing");
		if (bitmapLocation == null) 
			throw new SLMissingJsonFieldException("bitmapLocation field is missing");
		if (bitmapOffset == null) 
			throw new SLMissingJsonFieldException("bitmapOffset field is missing");
		if (bitmapOrientation == null) 
			throw new SLMissingJsonFieldException("bitmapOrientation field is missing");
		if (pixelsPerMeter == null) 
			throw new SLMissingJsonFieldException("pixelsPerMeter field is missing");
			
		return new FloorInfo(floorName, floorNr, bitmapFilename, bitmapLocation, bitmapOffset, bitmapOrientation, pixelsPerMeter, xMaxPixels,
				yMaxPixels);
	}

	/**
	 * mean radius
	 */
	private static final double EARTH_RADIUS_METERS_FOR_TESTS_ONLY = 6.3674446571225E6;

	public static GeoCoordinate2D offsetToGeo(MeterOffset2D geoOffset, GeoCoordinate2D refPoint) {
		// Uses a small-offset spherical approximation. One meter north adds (180/π)/R degrees of
		// latitude, about 9.0e-6 degrees. Longitude degrees shrink by cos(latitude), so the result
		// is undefined near the poles.
		double latitude = refPoint.getLatitude() + geoOffset.getNorth() * (180 / Math.PI) / EARTH_RADIUS_METERS_FOR_TESTS_ONLY;
		// The east offset is subtracted, so a positive "east" value here moves the point west.
		// geoToOffset uses the same sign convention, so the two functions are inverses of each
		// other.
		double longitude = refPoint.getLongitude() - geoOffset.getEast() * (180 / Math.PI)
				/ (Math.cos(refPoint.getLatitude() * Math.PI / 180) * EARTH_RADIUS_METERS_FOR_TESTS_ONLY);
		return new GeoCoordinate2D(latitude, longitude);
	}

	public static MeterOffset2D geoToOffset(GeoCoordinate2D p1, GeoCoordinate2D refPoint) {
		double north = (p1.getLatitude() - refPoint.getLatitude()) * Math.PI / 180 * EARTH_RADIUS_METERS_FOR_TESTS_ONLY;
		// The minus sign mirrors the one in offsetToGeo. Changing the sign in only one of the two
		// breaks round trips.
		double east = -(p1.getLongitude() - refPoint.getLongitude()) * Math.PI / 180 * EARTH_RADIUS_METERS_FOR_TESTS_ONLY *
				Math.cos(refPoint.getLatitude() * Math.PI / 180);
		return new MeterOffset2D(north, east);
	}

	@Deprecated
	public static GeoCoordinate2D offsetToGeo2(MeterOffset2D geoOffset, GeoCoordinate2D refPoint) {
		return offsetToGeo(geoOffset, refPoint);
	}

	@Deprecated
	public static MeterOffset2D geoToOffset2(GeoCoordinate2D p1, GeoCoordinate2D refPoint) {
		return geoToOffset(p1, refPoint);
	}

	/**
	 * Forward transform: geographic offset from bitmapLocation, then rotation by
	 * bitmapOrientation, then scaling by pixelsPerMeter and subtraction from bitmapOffset.
	 * SLPixelPoint2DToSLCoordinate2D applies these steps in reverse, so any change must be
	 * mirrored there.
	 */
	public SLPixelPoint2D SLCoordinate2DToSLPixelPoint2D(SLCoordinate2D sl) {
		// Get offset from sl to bitmapLocation in rotated coordinates
		MeterOffset2D rotatedOffset = geoToOffset2(sl, getBitmapLocation());
		// for Map upright 0 <- 0° ->: N -> E,S; E <- 90° ->: E -> N,S; S <- 180°<-: S -> W,N; W <- 270° ->: W -> N,S;
		// convert distance from bitmap to sl from rotated coordinates into unrotated coordinates (by subtracting heading)
		// y(Floorcoordinate, FC) = cos(α)*y(MapupFC) - sin(Floor) * x(MapUpFC)
		double yFloorCoord = Math.cos(getBitmapOrientation() * Math.PI / 180.0) * rotatedOffset.getNorth()
				- Math.sin(getBitmapOrientation() * Math.PI / 180.0) * rotatedOffset.getEast();
		// x(FloorCoordinate, FC) = sin(α)*y(MapupFC)+ cos(Floor) * x(MapUpFC)
		double xFloorCoord = Math.sin(getBitmapOrientation() * Math.PI / 180.0) * rotatedOffset.getNorth()
				+ Math.cos(getBitmapOrientation() * Math.PI / 180.0) * rotatedOffset.getEast();
		// Compute y pixel value by adding offset, converting meters to pixels

		// offset - ppm * yFC
		final double yPixel = -(yFloorCoord * getPixelsPerMeter()) + +getBitmapOffset().getY();
		// Compute x pixel value by adding offset, converting meters to pixels
		// Note minus sign!
		final double xPixel = -(xFloorCoord * getPixelsPerMeter()) + +getBitmapOffset().getX();

		return new SLPixelPoint2D(xPixel, yPixel);
	}

	public SLCoordinate2D SLPixelPoint2DToSLCoordinate2D(SLPixelPoint2D p) {
		// Reverses the pixel step of the forward transform. For example, with offset y 500, pixel
		// y 300 and 10 pixels per meter, the floor y coordinate is 20 m. A pixelsPerMeter of 0
		// gives infinite or NaN coordinates.
		double yFloorCoord = (getBitmapOffset().getY() - p.getY()) / getPixelsPerMeter();
		double xFloorCoord = (getBitmapOffset().getX() - p.getX()) / getPixelsPerMeter();

		// This is the transpose of the forward rotation matrix, i.e. its inverse, so it undoes the
		// orientation.
		double yUpMap = Math.cos(getBitmapOrientation() * Math.PI / 180.0) * yFloorCoord
				+ Math.sin(getBitmapOrientation() * Math.PI / 180.0) * xFloorCoord;

		double xUpMap = -Math.sin(getBitmapOrientation() * Math.PI / 180.0) * yFloorCoord
				+ Math.cos(getBitmapOrientation() * Math.PI / 180.0) * xFloorCoord;

		MeterOffset2D upT = new MeterOffset2D(yUpMap, xUpMap);
		GeoCoordinate2D geoCoordinate = FloorInfo.offsetToGeo2(upT, getBitmapLocation());
		return new SLCoordinate2D(geoCoordinate);
	}

	/**
	 * The inverse of magneticHeadingToBitmapHeading. The result is not wrapped into [0, 360). For
	 * example, orientation 10 and map heading 300 gives 400.
	 */
	public double bitmapHeadingToMagneticHeading(double headingInMapCoordinates) {
		// when bitmapOrientation = 0, 0 deg. heading is "up" (in positive y axis)
		// and magnetic heading is up in negative y axis = -90 deg heading from x-axis.
		return 90 + getBitmapOrientation() + headingInMapCoordinates;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FloorInfo other = (FloorInfo) obj;
		if (bitmapFilename == null) {
			if (other.bitmapFilename != null)
				return false;
		} else if (!bitmapFilename.equals(other.bitmapFilename))
			return false;
		if (bitmapLocation == null) {
			if (other.bitmapLocation != null)
				return false;
		} else if (!bitmapLocation.equals(other.bitmapLocation))
			return false;
		if (bitmapOffset == null) {
			if (other.bitmapOffset != null)
				return false;
		} else if (!bitmapOffset.equals(other.bitmapOffset))
			return false;
		// Doubles are compared by bit pattern, matching hashCode. As a result NaN equals NaN,
		// while 0.0 and -0.0 are not equal.
		if (Double.doubleToLongBits(bitmapOrientation) != Double.doubleToLongBits(other.bitmapOrientation))
			return false;
		if (floorName == null) {
			if (other.floorName != null)
				return false;
		} else if (!floorName.equals(other.floorName))
			return false;
		if (floorNr == null) {
			if (other.floorNr != null)
				return false;
		} else if (!floorNr.equals(other.floorNr))
			return false;
		if (Double.doubleToLongBits(pixelsPerMeter) != Double.doubleToLongBits(other.pixelsPerMeter))
			return false;
		if (xMaxPixels != other.xMaxPixels)
			return false;
		if (yMaxPixels != other.yMaxPixels)
			return false;
		return true;
	}

	/**
	 * @return the bitmapFilename
	 */
	public String getBitmapFilename() {
		return bitmapFilename;
	}

	public SLCoordinate2D getBitmapLocation() {
		return bitmapLocation;
	}

	public SLPixelPoint2D getBitmapOffset() {
		return bitmapOffset;
	}

	public double getBitmapOrientation() {
		return bitmapOrientation;
	}

	public String getFloorName() {
		return floorName;
	}

	public FloorNr getFloorNr() {
		return floorNr;
	}

	public double getPixelsPerMeter() {
		return pixelsPerMeter;
	}

	public int getxMaxPixels() {
		return xMaxPixels;
	}

	public int getyMaxPixels() {
		return yMaxPixels;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bitmapFilename == null) ? 0 : bitmapFilename.hashCode());
		result = prime * result + ((bitmapLocation == null) ? 0 : bitmapLocation.hashCode());
		result = prime * result + ((bitmapOffset == null) ? 0 : bitmapOffset.hashCode());
		long temp;
		temp = Double.doubleToLongBits(bitmapOrientation);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((floorName == null) ? 0 : floorName.hashCode());
		result = prime * result + ((floorNr == null) ? 0 : floorNr.hashCode());
		temp = Double.doubleToLongBits(pixelsPerMeter);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + xMaxPixels;
		result = prime * result + yMaxPixels;
		return result;
	}

	/**
	 * Subtracts the same 90 degrees plus orientation that bitmapHeadingToMagneticHeading adds. The
	 * result is not normalized and may be negative.
	 */
	public double magneticHeadingToBitmapHeading(double headingInMagneticInDegrees) {
		// when bitmapOrientation = 0, 0 deg. heading is "up" (in positive y axis)
		// and magnetic heading is up in negative y axis = -90 deg heading from x-axis.
		return -90 - getBitmapOrientation() + headingInMagneticInDegrees;
	}

	public double metersToPixels(double meters) {
		return pixelsPerMeter * meters;
	}

	/**
	 * Converts a bitmap pixel distance (e.g. distance in pixels between two
	 * points within the bitmap) into a distance measured in meters.
	 * 
	 * @param distanceInPixels
	 *            distance in pixels in a bitmap
	 * @return distance in meter for the given distance in pixels
	 */
	public double pixelsToMeters(double distanceInPixels) {
		// A pixelsPerMeter of 0 gives Infinity or NaN, not an exception.
		return distanceInPixels / pixelsPerMeter;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("FloorInfo:\n");
		s.append("floorName: ").append(floorName).append("\n");
		s.append("floorNr: ").append(floorNr).append("\n");
		s.append("bitmapLocation: ").append(bitmapLocation).append("\n");
		s.append("bitmapOffset: ").append(bitmapOffset).append("\n");
		s.append("bitmapOrientation: ").append(bitmapOrientation).append("\n");
		s.append("pixelsPerMeter: ").append(pixelsPerMeter).append("\n");
		s.append("xMaxPixels: ").append(xMaxPixels).append("\n");
		s.append("yMaxPixels: ").append(yMaxPixels).append("\n");
		s.append("bitmapFilename: ").append(bitmapFilename).append("\n");
		return s.toString();
	}

}
