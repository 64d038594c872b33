package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.LocalCoordinate2D;
import com.galtanor.slutilities.type.LocalCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Defines transformation functions between the {@link GeoCoordinate2D} (latitude-longitude)
 * and the {@link LocalCoordinate2D}.
 *
 * In order to transform between the two, a anchor geo-location, which corresponds to the local coordinate origin,
 * must be included (the network location), as well as a orientation with respect to geographic north. The
 * last and optional part of the transformation is the scale, which is applied to the {@link LocalCoordinate2D}.
 *
 * Note, this is a functional class, in that the transformation is not defined as a function to some map's
 * local coordinates as a reference.
 */
public class GeoReference
{
    /** The construction parameters in the form of: (origin where local{x = 0, y = 0} maps to, local x-y coordinate system
     * orientation against geographic north in radians, network scale/resolution) */
    private         SLCoordinate2D                                      networkLocation;
    /**
     * Held in radians. JSON stores it in degrees and it is converted on read and write.
     */
    private         double                                              networkOrientation;
    /**
     * Local units per metre. Local distances are multiplied by it to get metres.
     */
    private         double                                              networkScale;

    /**
     * Copy constructor
     * @param mp the {@link GeoReference} to copy
     */
    public GeoReference(GeoReference mp)
    {
        // Copies the location so the two instances share no mutable coordinate.
        this(new SLCoordinate2D(mp.networkLocation), mp.networkOrientation, mp.networkScale);
    }

    /**
     * Construction with given scaling
     * @param gcOrigin the origin of the local map
     * @param orientation the orientation of the map
     * @param scale the scaling of the map
     */
    public GeoReference(SLCoordinate2D gcOrigin, double orientation, double scale)
    {
        this.networkLocation = new SLCoordinate2D(gcOrigin);
        this.networkOrientation = orientation;
        this.networkScale = scale;
    }

    /**
     * Calculates distance between to given GeoCoordinates2D
     * @param start start position
     * @param end destination position
     * @return distance
     */
    public static double distanceBetween(GeoCoordinate2D start, GeoCoordinate2D end)
    {
        // Uses no rotation and a scale of 1, so the result is in metres. The flat-Earth
        // approximation fits short distances only.
        return geoToLocal(start, end, 0.0, 1.0).length();
    }

    /**
     * Parses a jsonreader at it's actual state to a {@link GeoReference} object
     * @param jsonReader the json reader to read
     * @return the constructed GeoReference object
     * @throws IOException exception if read data is invalid
     */
    public static GeoReference fromJson(JsonReader jsonReader) throws IOException, SLJsonProcessingException
    {
        Double networkOrientation = null;
        Double networkScale = null;
        SLCoordinate2D networkLocation = null;

        int parseAttempts = 0;
        while (jsonReader.nextToken() != JsonToken.END_OBJECT)
        {
            // Caps the loop at 1000 fields so malformed input ends in an exception instead of
            // looping on.
            if (parseAttempts++ < 1000)
            {
                String field = jsonReader.getCurrentName();

                jsonReader.nextToken();
                if ("networkOrientation".equals(field))
                {
                    // Converts degrees to radians, so 90 becomes about 1.5708.
                    networkOrientation = jsonReader.getDoubleValue() * Math.PI / 180.0;
                }
                else if ("networkLocation".equals(field))
                {
                    networkLocation = SLCoordinate2D.fromJson(jsonReader);
                }
                else if ("networkScale".equals(field))
                {
                    networkScale = jsonReader.getDoubleValue();
                }
                else
                {
                    if (jsonReader.getCurrentToken() != null)
                        jsonReader.skipChildren();
                }
            }
            else
            {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
        }

        if (networkOrientation == null)
            throw new SLMissingJsonFieldException("networkOrientation object is missing");

        if (networkLocation == null)
            throw new SLMissingJsonFieldException("networkLocation field is missing");

        if (networkScale == null)
            networkScale = 1.0;

        return new GeoReference(networkLocation, networkOrientation, networkScale);
    }

    // Following are various auxiliary functions (not using the internal parameters)

    /**
     * Converts from the local to the geographic coordinate system.
     * @param positionLocal The local coordinate.
     * @param topLeft the geographic origin of the local coordinate system
     * @param orientation The orientation of the layer.
     * @param scale The scale of the layer.
     * @return The converted geographic coordinates.
     */
    public static GeoCoordinate2D localToGeo(LocalCoordinate2D positionLocal, GeoCoordinate2D topLeft, double orientation, double scale)
    {
        // Scales to metres first and then undoes the orientation, the reverse order of geoToLocal.
        LocalCoordinate2D positionUnoriented = positionLocal.copy().scale(scale).rotate(-orientation);

        // One metre north is 180/(pi*6367444.66), about 9.0e-6 degrees of latitude. Local x grows
        // westward, hence the minus sign on longitude.
        double latitude = topLeft.getLatitude() +  (180.0/Math.PI) * positionUnoriented.getY() / 6.3674446571225E06;
        // Longitude degrees shrink with cos(latitude), so at 60 degrees one metre is about 1.8e-5
        // degrees.
        double longitude = topLeft.getLongitude() -  (180.0/Math.PI) * positionUnoriented.getX() / (6.3674446571225E06 * Math.cos(topLeft.getLatitude() * Math.PI / 180.0));

        return new GeoCoordinate2D(latitude, longitude);
    }

    /**
     * Converts from the local to the geographic coordinate system.
     * @param positionLocal The local coordinate.
     * @param topLeft the geographic origin of the local coordinate system
     * @param orientation The orientation of the layer.
     * @param scale The scale of the layer.
     * @return The converted geographic coordinates.
     */
    public static SLCoordinate3D localToGeo3D(LocalCoordinate3D positionLocal, GeoCoordinate2D topLeft, double orientation, double scale)
    {
        // The floor number is passed through unchanged.
        GeoCoordinate2D geoCoord = localToGeo(positionLocal, topLeft, orientation, scale);

        return new SLCoordinate3D(geoCoord.getLatitude(), geoCoord.getLongitude(), positionLocal.getFloorNr());
    }

    /**
     * Converts from the geographic to the local coordinate system.
     * @param coordinates The geographic coordinate
     * @param gcOrigin The origin coordinate.
     * @param orientation The orientation of the layer.
     * @return The converted local coordinates.
     */
    public static LocalCoordinate2D geoToLocal(GeoCoordinate2D coordinates, GeoCoordinate2D gcOrigin, double orientation, double scale)
    {
        // The east offset is negated, matching the sign used in localToGeo.
        double y = (coordinates.getLatitude() - gcOrigin.getLatitude()) * Math.PI / 180.0 * 6.3674446571225E06;
        double x = - (coordinates.getLongitude() - gcOrigin.getLongitude()) * Math.PI / 180.0 * 6.3674446571225E06 * Math.cos(gcOrigin.getLatitude() * Math.PI / 180.0);

        // x is the negated easting and y the northing, the axes that localToGeo reads back.
        LocalCoordinate2D posUnoriented = new LocalCoordinate2D(x, y);

        // Rotates by the orientation and then divides by the scale, the inverse of localToGeo.
        return posUnoriented.rotate(orientation).scale(1.0 / scale);
    }

    /**
     * Converts from the geographic to the local coordinate system.
     * @param coordinates The geographic coordinate
     * @param gcOrigin The origin coordinate.
     * @param orientation The orientation of the layer.
     * @param scale the map scale
     * @return The converted local coordinates.
     */
    public static LocalCoordinate3D geoToLocal3D(SLCoordinate3D coordinates, GeoCoordinate2D gcOrigin, double orientation, double scale)
    {
        LocalCoordinate2D position2D = geoToLocal(coordinates.getCoordinate2D(), gcOrigin, orientation, scale);

        return new LocalCoordinate3D(position2D, coordinates.getFloorNr());
    }

    /**
     * Converts a absolute angle to a angle relative to the geo-reference orientation.
     * @param absoluteAngle The absolute angle against geographical north
     * @return The angle relative to the geo-reference orientation.
     */
    public double relativeOrientation(double absoluteAngle)
    {
        // Returns the same value as orientationDelta. Both are in the same angle unit as the
        // stored orientation.
        return networkOrientation - absoluteAngle;
    }

    public SLCoordinate2D getNetworkLocation()
    {
        return networkLocation;
    }

    public SLCoordinate3D toGeoCoordinate3D(LocalCoordinate3D position)
    {
        return localToGeo3D(position, networkLocation, networkOrientation, networkScale);
    }

    public LocalCoordinate3D toLocal3D(SLCoordinate3D geoPosition)
    {
        return geoToLocal3D(geoPosition, networkLocation, networkOrientation, networkScale);
    }

    public void writeJson(JsonWriter jsonWriter) throws JsonWriteException, IOException
    {
        // The raw newlines only affect the layout of the output. The caller writes the enclosing
        // braces.
        jsonWriter.writeRaw("\n");
        jsonWriter.writeNumberField("networkOrientation", networkOrientation * 180.0 / Math.PI);
        jsonWriter.writeRaw("\n");
        jsonWriter.writeObjectFieldStart("networkLocation");
        networkLocation.serialize(jsonWriter);
        jsonWriter.writeEndObject();
        jsonWriter.writeRaw("\n");
        jsonWriter.writeNumberField("networkScale", networkScale);
    }

    /**
     * Gets the angle's offset against the GeoReference angle as origin.
     * @param absoluteAngle The absolute angle against geographical north
     * @return The angle's offset against the GeoReference angle as origin.
     */
    public double orientationDelta(double absoluteAngle)
    {
        return networkOrientation - absoluteAngle;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeoReference that = (GeoReference) o;

        if (Double.compare(that.networkOrientation, networkOrientation) != 0) return false;
        if (Double.compare(that.networkScale, networkScale) != 0) return false;
        return !(networkLocation != null ? !networkLocation.equals(that.networkLocation) : that.networkLocation != null);
    }

    @Override
    public int hashCode()
    {
        int result;
        long temp;
        result = networkLocation != null ? networkLocation.hashCode() : 0;
        temp = Double.doubleToLongBits(networkOrientation);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(networkScale);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "GeoRef{" +
                "networkLocation=" + networkLocation +
                ", networkOrientation=" + networkOrientation +
                ", networkScale=" + networkScale +
                '}';
    }
}
