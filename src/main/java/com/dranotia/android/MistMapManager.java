package com.dranotia.android;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Holds the four corners and the center of a rectangular map placed on a Google map, and measures
 * that rectangle in meters.
 */
class MistMapManager {
    private GoogleMap map;
    private LatLng southWest;
    private LatLng northEast;
    private LatLng southEast;
    private LatLng northWest;
    private LatLng center;
    private LatLng origin;
    private Application application;

    /**
     * Constructor that sets the instance attributes.
     * @param map               the Google Maps' map object.
     * @param southwest         the southwest corner point for the rectangular map.
     * @param northeast         the northeast corner point for the rectangular map.
     * @param southeast         the southeast corner point for the rectangular map.
     * @param northwest         the northwest corner point for the rectangular map.
     * @param center            the center coordinate point for the rectangular map.
     * @param application       the application object.
     */
    protected MistMapManager(GoogleMap map, LatLng southwest, LatLng northeast, LatLng southeast, LatLng northwest, LatLng center, Application application) {
        this.map = map;
        this.southWest = southwest;
        this.northEast = northeast;
        this.northWest = northwest;
        this.southEast = southeast;
        this.center = center;
        this.application = application;
    }

    /**
     * Constructor that sets the instance attributes.
     * @param application       the application object.
     */
    protected MistMapManager(Application application) {
        // Every corner and the center start at (0,0) and the map starts null, so callers must set
        // the corners before getBounds, getWidth or getHeight give meaningful results, and set the
        // map before it is used.
        this(null, new LatLng(0,0), new LatLng(0,0), new LatLng(0,0), new LatLng(0,0), new LatLng(0,0), application);
    }

    /**
     * Set the Google map object
     * @param map   the map object to set.
     */
    protected void setMap(GoogleMap map) {
        this.map = map;
    }

    /**
     * set the southwest corner of the rectangular map.
     * @param southwest   the latlng of the southwest corner of the rectangular map.
     */
    protected void setSouthwest(LatLng southwest) {
        this.southWest = southwest;
    }

    /**
     * get the southwest corner of the rectangular map.
     * @return      the LatLng of the southwest corner of the rectangular map.
     */
    protected LatLng getSouthwest() {
        return this.southWest;
    }

    /**
     * set the northeast corner of the rectangular map.
     * @param northeast   the latlng of the northeast corner of the rectangular map.
     */
    protected void setNortheast(LatLng northeast) {
        this.northEast = northeast;
    }

    /**
     * get the northeast corner of the rectangular map.
     * @return  the LatLng of the northeast corner of the rectangular map.
     */
    protected LatLng getNortheast() {
        return this.northEast;
    }

    /**
     * set the southeast corner of the rectangular map.
     * @param southeast   the latlng of the southeast corner of the rectangular map.
     */
    protected void setSoutheast(LatLng southeast) {
        this.southEast = southeast;
    }

    /**
     * get the southeast corner of the rectangular map.
     * @return  the LatLng Coordinate of the southeast corner of the rectangular map.
     */
    protected LatLng getSoutheasst() {
        return this.southEast;
    }

    /**
     * set the northwest corner of the rectangular map.
     * @param northwest   the latlng of the northwest corner of the rectangular map.
     */
    protected void setNorthwest(LatLng northwest) {
        this.northWest = northwest;
    }

    /**
     * get the northwest corner of the rectangular map.
     * @return the LatLng Coordinate of the northwest corner of the rectangular map.
     */
    protected LatLng getNorthwest() {
        return this.northWest;
    }

    /**
     * set the center of the rectangular map.
     * @param center   the latlng of the center point of the rectangular map.
     */
    protected void setCenter(LatLng center) {
        this.center = center;
    }

    /**
     * assign the given origin point to the map point.
     * @param origin    the map origin point latlng object.
     */
    protected void setOrigin(LatLng origin) {
        this.origin = origin;
    }

    /**
     * getOrigin returns the origin latlng of the map in the gps coordinate system.
     * @return  the maps origin in the GPS Coordinate system
     */
    protected LatLng getOrigin() {
        return this.origin;
    }

    /**
     * getLatitudeFromAddress retrieves the latitude coordinate based on the given street address.
     * @param strAddress    the street address to retrieve the latitude for.
     * @return              a latlng location based on the given address.
     */
    protected LatLng getLatitudeFromAddress(String strAddress) {
        // Returns (0,0) when the address is null or empty, when the geocoder finds no match, or
        // when the lookup throws, so a caller cannot tell a failed lookup from a real point at
        // (0,0).
        Geocoder geoCoder = new Geocoder(this.application.getApplicationContext());
        double latitude = 0;
        double longitude = 0;
        List<Address> addressList;

        if(strAddress != null  && !strAddress.isEmpty()) {
            try {
                // Only the first result is requested and used.
                addressList = geoCoder.getFromLocationName(strAddress, 1);
                if(addressList != null && addressList.size() >0 ) {
                   latitude = addressList.get(0).getLatitude();
                   longitude = addressList.get(0).getLongitude();
                }
            } catch (Exception e) {
                // Every exception is swallowed here, and the method falls through to return (0,0).
                e.printStackTrace();
            }
        }
        return new LatLng(latitude, longitude);
    }
    protected void convertXToLatitude(double xCoordinate) {

    }

    /**
     * getBounds returns a rectangular map LatLngBounds object.
     * @return LatLngBounds object constructed with the southwest and northeast coordinates.
     */
    private LatLngBounds getBounds() {
        // Only the southwest and northeast corners define the bounds; the southeast and northwest
        // fields do not affect the overlay position. LatLngBounds rejects a southwest latitude
        // above the northeast latitude.
        return  new LatLngBounds(this.southWest, this.northEast);
    }

    /**
     * getMapOverlayOptions takes a map to display and returns
     * the groundoverlay object  that has the proper sizing,
     * anchored to the lower left corner and a bitmap descriptor.
     * @param mapImage    the image to show for the overlay.
     * @return            a groundoverlay object that is the usable size, anchored to the bottom left corner,
     *                    and fixed to the recangular bounds.
     */
    protected GroundOverlayOptions getMapOverlayOptions(int mapImage) {
        // mapImage must be a drawable resource id.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(mapImage);
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions();
        groundOverlayOptions.positionFromBounds(this.getBounds());
        // Anchor (0, 1) is the bottom-left of the image, the same corner as the southwest point of
        // the bounds.
        groundOverlayOptions.anchor(.0f, 1.0f);
        groundOverlayOptions.image(bitmapDescriptor);
        return groundOverlayOptions;
    }


    /**
     * getWidth returns the width of the rectangular map.
     * @return double representation of the width of the maps bounds.
     */
    protected double getWidth() {
        //Calculate the width between the corners
        Location locationNE = new Location("northeast");
        // Width is measured along the north edge, from northeast to northwest, so it is correct
        // only if the northwest corner is kept consistent with the northeast one.
        locationNE.setLatitude(this.northEast.latitude);
        locationNE.setLongitude(this.northEast.longitude);
        Location locationNW = new Location("northwest");
        locationNW.setLatitude(this.northWest.latitude);
        locationNW.setLongitude(this.northWest.longitude);

        // distanceTo returns meters as a float, which is widened to double here.
        return locationNE.distanceTo(locationNW);
    }

    /**
     * getHeight returns the height of the map.
     * @return  double representaion of the rectangular map's height.
     */
    protected double getHeight() {
        //calculate the height between corners
        Location locationNE = new Location("northeast");
        // Height is measured along the east edge, from northeast to southeast. The northwest and
        // southwest corners do not affect it.
        locationNE.setLatitude(this.northEast.latitude);
        locationNE.setLongitude(this.northEast.longitude);
        Location locationSE = new Location("southeast");
        locationSE.setLatitude(this.southEast.latitude);
        locationSE.setLongitude(this.southEast.longitude);

        return locationNE.distanceTo(locationSE);
    }

}
