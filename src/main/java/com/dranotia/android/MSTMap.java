package com.dranotia.android;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * MSTMap is the class which contains the basic information about a particular map. You receive MSTMap objects in some of the delegate callbacks. The primary method of viewing a map is to
 * load the map image itself. This can be done by passing the MapImageURL to a web view, the way you would with any standard image file on the internet (e.g. a .jpg) . This should work with both
 * image or Google type maps:
 *
 * The MSTMap class also contains other fields with basic information such as the origin coordinates (for placing the user location marker etc.), the map width and height (for knowing the max
 * left/right of a scroll view) and of course basic fields such as mapName and ID (for storing maps indexed by ID in maps etc).
 */
@SuppressWarnings("WeakerAccess, unused")
public class MSTMap implements Serializable {
    /**
     * The simple name (title) of the map
     */
    protected String mapName;

    /**
     * A unique ID string that identifies this map. You can use this string to store the map in a map keyed on the ID with the map objects as the value.
     */
    protected String mapId;

    /**
     * The URL of the map image
     */
    protected String mapImageURL;

    /**
     * Whether the Map is Google/Image
     */
    protected MapType mapType;

    /**
     * The origin location of the map. This is usually the bottom left of the map image, as specified by the user. This is useful for placing the user location marker for image mapImageURL (e.g.
     * non-google maps). To do this, you can take the WorldPoint to be placed on the map, subtract the origin x and y and then divide by the MapScale to figure out the nummber of Earth meters the
     * location is relative to the origin in the x and y directions.
     */
    protected transient LatLng mapOrigin;

    /**
     * The number of Earth meters per image pixel.
     */
    protected double mapScale;

    /**
     * The width of the map image, in pixels. This value is useful for knowing the maximum x value for a scroll view.
     */
    protected double mapWidth;

    /**
     * The height of the map image, in pixels. This value is useful for knowing the maximum y value for a scroll view.
     */
    protected double mapHeight;

    /**
     * The x value of the wifi origin point associated with the map
     */
    protected double originX;

    /**
     * The y value of the wifi origin point associated with the map
     */
    protected double originY;

    /**
     * A URL to the wayfinding overlay
     */
    protected String wayfindingPath;

    /**
     * An ID to the Micello Mall associated with that particular map
     */
    protected String micelloValue;

    /**
     * The ppm of the map image. Note that this can be used to transform values in WorldPoints to x,y points on the map image at the same scale as the value.
     */
    protected double ppm;

    /**
     * Get the Map Name
     * 
     * @return {@link MSTMap#mapName}
     */
    public String getMapName() {
        // Every getter in this class returns the stored field with no defaults, so unset strings
        // come back null and unset numbers come back 0.0.
        return mapName;
    }

    /**
     * Get the Map ID
     * 
     * @return {@link MSTMap#mapId}
     */
    public String getMapId() {
        return mapId;
    }

    /**
     * Get the Map URL
     * 
     * @return {@link MSTMap#mapImageURL}
     */
    public String getMapImageUrl() {
        // Same field as getMapImageURL; the two differ only in name case.
        return mapImageURL;
    }

    /**
     * Get the Map Type
     * 
     * @return {@link MSTMap#mapType}
     */
    public MapType getMapType() {
        return mapType;
    }

    /**
     * Get the Map Origin
     * 
     * @return {@link MSTMap#mapOrigin}
     */
    public com.google.android.gms.maps.model.LatLng getMapOrigin() {
        // Can be null, for example for a map built without an origin.
        return mapOrigin;
    }

    /**
     * Get the Map Scale
     * 
     * @return {@link MSTMap#mapScale}
     */
    public double getMapScale() {
        // Meters per pixel. For example, at 0.05, a point 10 m from the origin lies 200 pixels
        // away. A scale of 0 would make that division fail.
        return mapScale;
    }

    /**
     * Get the Map Width
     * 
     * @return {@link MSTMap#mapWidth}
     */
    public double getMapWidth() {
        // Pixels, not meters; compare it against pixel positions that were converted with mapScale
        // or ppm.
        return mapWidth;
    }

    /**
     * Get the Map Height
     * 
     * @return {@link MSTMap#mapHeight}
     */
    public double getMapHeight() {
        return mapHeight;
    }

    /**
     * Get the x value of the Map's Wifi Origin
     * 
     * @return {@link MSTMap#originX}
     */
    public double getOriginX() { return originX; }

    /**
     * Get the y value of the Map's Wifi Origin
     * 
     * @return {@link MSTMap#originY}
     */
    public double getOriginY() { return originY; }

    /**
     * Get the Map URL
     * 
     * @return {@link MSTMap#mapImageURL}
     */
    public String getMapImageURL() { return mapImageURL; }

    /**
     * Get the ppm for the map
     * 
     * @return {@link MSTMap#ppm}
     */
    public double getPpm() { return ppm; }

    /**
     * Get the Wayfinding Path
     * 
     * @return {@link MSTMap#wayfindingPath}
     */
    public String getWayfindingPath() { return wayfindingPath; }

    /**
     * Get the Micello ID for the map
     * 
     * @return {@link MSTMap#micelloValue}
     */
    public String getMicelloValue() { return micelloValue; }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(mapOrigin != null);
        if (mapOrigin != null) {
            out.writeDouble(mapOrigin.latitude);
            out.writeDouble(mapOrigin.longitude);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            mapOrigin = new LatLng(in.readDouble(), in.readDouble());
        }
    }
}
