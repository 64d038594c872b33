package com.galtanor.obfuscated;

import static org.junit.Assert.assertEquals;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocalCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;

import org.junit.Test;

/**
 * A floor's geo reference converts local map coordinates to latitude and longitude and back to
 * the same point, on a rotated and scaled map too.
 */
public class GeoReferenceTest {

    @Test
    public void localPointsComeBackFromTheirGeographicCoordinates() {
        // Per the distance check below, 1.5 is metres per map unit; 0.2 turns the map, so both the
        // rotation and the scale are exercised.
        GeoReference reference = new GeoReference(new SLCoordinate2D(59.3293, 18.0686), 0.2, 1.5);
        LocalCoordinate3D point = new LocalCoordinate3D(12.0, -7.0, 0.0, new FloorNr(1));

        SLCoordinate3D geo = reference.toGeoCoordinate3D(point);
        LocalCoordinate3D back = reference.toLocal3D(geo);

        // A round trip must return the point to within 1e-6 map units on each axis.
        assertEquals(12.0, back.getX(), 1e-6);
        assertEquals(-7.0, back.getY(), 1e-6);
        // The floor number has to survive the trip through the geographic coordinate.
        assertEquals(1, back.getFloorNr().intValue());
        // The point lies 1.5 * sqrt(12^2 + 7^2), about 20.8 m, from the origin.
        assertEquals(20.8, GeoReference.distanceBetween(new SLCoordinate2D(59.3293, 18.0686), geo.getCoordinate2D()), 0.1);
    }
}
