package com.galtanor.slutilities.type;

/**
 * A coordinate in a Micello map: latitude and longitude in its frame, and its level id.
 */
public class MicelloCoordinate3D {

    private final double latitude;
    private final double longitude;
    private final int levelId;

    /**
     * The latitude and longitude are taken at construction, so later changes to the coordinate do
     * not show here.
     */
    public MicelloCoordinate3D(GeoCoordinate2D coordinate, int levelId) {
        this.latitude = coordinate.getLatitude();
        this.longitude = coordinate.getLongitude();
        // The level id is stored as given.
        this.levelId = levelId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLevelId() {
        return levelId;
    }

    @Override
    public String toString() {
        return "MicelloCoordinate3D [latitude=" + latitude + ", longitude=" + longitude + ", levelId=" + levelId + "]";
    }
}
