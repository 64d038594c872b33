/*
 * Shows one point of interest as a Google Maps marker: either an icon-only marker or a text marker
 * whose bitmap IconGenerator builds from the name and icon. setVisible builds the options and
 * bounds for both on its first call and may start an icon download, whose MarkerTarget later swaps
 * in the loaded bitmap. setVisible, setShowText and setCameraZoomLevel each update state and then
 * call maybeShowMarker, which keeps at most one of the two markers on the map. OcclusionCalculator
 * reads the bounds and anchors and sets showText, so setVisible must run before those getters are
 * used.
 */
package com.dorvofen.mapping.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * A point of interest shown on a {@link DorvofenMap}.
 */
public class Point {
    private DorvofenMap map;
    private PointOptions options;

    private PoiType typeObject;
    private long id;

    private String name;
    private String description;
    private float zoomLevel;
    private float maxZoomLevel;
    private long poiType;
    private String category;
    private String imageUrl;
    private boolean isExit;
    private boolean isAccessible;
    private boolean isActive;
    private String portalId;
    private long level;
    private String annotation;
    private String iconUrl;
    private String customIconImageUrl;
    private Map<String, String> metaData;
    private float iconScale;
    private LatLng location;

    /**
     * Starts true, so a named point shows its text marker until OcclusionCalculator clears the
     * flag.
     */
    private boolean showText = true;
    private Marker mapMarker;
    private Marker textMarker;
    private MarkerOptions mapMarkerOptions;
    private MarkerOptions textMarkerOptions;
    private Rect mapMarkerBounds;
    private Rect textMarkerBounds;
    /**
     * One instance is shared by every point; volatile lets the double-checked lock in
     * getPoiPicasso publish the fully built instance to other threads.
     */
    private static volatile Picasso poiPicasso;
    private static String resolution = "normal";
    /**
     * Kept in a field because Picasso holds its Target only weakly; without this reference the
     * callback could be collected before the download ends.
     */
    private MarkerTarget mCustomTarget;
    private boolean isVisible = true;
    /**
     * Stays 0 until setCameraZoomLevel runs, so any point with a positive zoomLevel stays hidden
     * until then.
     */
    private float currentZoomLevel;

    /**
     * The options object is kept as well and becomes the tag of every marker this point adds.
     */
    Point(DorvofenMap map, PointOptions options) {
        this.map = map;
        this.options = options;
        this.id = options.getId();
        this.description = options.getDescription();
        this.name = options.getName();
        this.zoomLevel = options.getZoomLevel();
        this.maxZoomLevel = options.getMaxZoomLevel();
        this.poiType = options.getPoiType();
        this.category = options.getCategory();
        this.imageUrl = options.getImageUrl();
        this.isExit = options.isExit();
        this.isAccessible = options.isAccessible();
        this.isActive = options.isActive();
        this.portalId = options.getPortalId();
        this.level = options.getLevel();
        this.annotation = options.getAnnotation();
        this.iconUrl = options.getIconUrl();
        this.customIconImageUrl = options.getCustomIconImageUrl();
        this.metaData = options.getMetaData();
        this.iconScale = options.getIconScale();
        this.location = options.getLocation();
    }


    public void setPoiType(PoiType typeObject) {
        this.typeObject = typeObject;
    }

    public PoiType getPoiTypeObject() {
        return typeObject;
    }

    public PointOptions getPointOptions() {
        return options;
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public long getPoiTypeId() {
        return poiType;
    }

    public String getCategory() {
        return category;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isExit() {
        return isExit;
    }

    public boolean isAccessible() {
        return isAccessible;
    }

    public String getPortalId() {
        return portalId;
    }

    public long getLevel() {
        return level;
    }

    public String getAnnotation() {
        return annotation;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCustomIconImageUrl() {
        return customIconImageUrl;
    }

    public Map<String, String> getMetaData() {
        return metaData;
    }

    public float getIconScale() {
        return iconScale;
    }

    public LatLng getLocation() {
        return location;
    }

    /**
     * Null until setVisible first runs, then replaced by the downloaded bitmap's size once
     * MarkerTarget fires.
     */
    Rect getMapMarkerBounds() {
        return mapMarkerBounds;
    }

    private static Picasso getPoiPicasso(@NonNull Context context) {
        // Double-check locking idiom
        if (poiPicasso == null) {
            synchronized (Point.class) {
                if (poiPicasso == null) {
                    File cacheDirectory = new File(context.getCacheDir(), "pw-pois");
                    poiPicasso = new Picasso.Builder(context)
                            .downloader(new OkHttp3Downloader(cacheDirectory))
                            .loggingEnabled(false)
                            .build();
                }
            }
        }

        return poiPicasso;
    }

    /**
     * Needs the options that setVisible builds on its first call.
     */
    PointF getMapMarkerAnchor() {
        return new PointF(mapMarkerOptions.getAnchorU(), mapMarkerOptions.getAnchorV());
    }

    /**
     * Text bounds and options stay null for a point without a name, as setVisible only builds them
     * when name is set.
     */
    Rect getTextMarkerBounds() {
        return textMarkerBounds;
    }

    PointF getTextMarkerAnchor() {
        return new PointF(textMarkerOptions.getAnchorU(), textMarkerOptions.getAnchorV());
    }

    /**
     * Returns the bounds of whichever marker the showText flag selects; the icon bounds are used
     * when name is null, as there is then no text marker.
     */
    public Rect getMarkerBounds() {
        return showText && name != null ? textMarkerBounds : mapMarkerBounds;
    }

    void setVisible(boolean visible) {
        this.isVisible = visible;
        // The options and bounds are built only on the first call; later calls just record
        // visibility and refresh the markers.
        if (this.mapMarkerBounds == null) {
            // The default resource must be a BitmapDrawable for this cast; its pixel size serves
            // as the icon bounds until a custom icon loads.
            Drawable iconDrawable = ContextCompat.getDrawable(map.getContext(), R.drawable.pw__mapping__default_poi_ic);
            Bitmap icon = ((BitmapDrawable)iconDrawable).getBitmap();
            this.mapMarkerBounds = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            this.mapMarkerOptions = new MarkerOptions().position(location)
                    .anchor(0.5f, 0.5f)
                    .title(name)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon));

            if (name != null) {
                IconGenerator.Icon textIcon = IconGenerator.makeIcon(map.getContext(), name, icon);
                this.textMarkerBounds = new Rect(0, 0, textIcon.bitmap.getWidth(), textIcon.bitmap.getHeight());
                this.textMarkerOptions = new MarkerOptions().position(location)
                        .anchor(0.5f, 0.5f)
                        .title(name)
                        .icon(BitmapDescriptorFactory.fromBitmap(textIcon.bitmap));
            }

            // With no custom URL and a positive type id, a URL is formatted from resources with
            // the endpoint type, the type id and the resolution; with a type id of 0 or less the
            // default icon stays.
            if ((this.customIconImageUrl == null || this.customIconImageUrl.length() == 0) && poiType > 0) {
                this.customIconImageUrl = String.format(Locale.US, map.getContext().getString(R.string.maas_poi_type_icon_url_format),
                    map.getContext().getString(R.string.icon_s3_endpoint_type),
                    poiType,
                    map.getContext().getString(R.string.icon_s3_endpoint_resolution));
            }

            if (this.customIconImageUrl != null && this.customIconImageUrl.length() > 0) {
                // The placeholder goes to onPrepareLoad, which ignores it, so the markers keep the
                // default icon until the download finishes.
                mCustomTarget = new MarkerTarget();
                getPoiPicasso(map.getContext()).load(this.customIconImageUrl)
                        .placeholder(R.drawable.pw__mapping__default_poi_ic)
                        .into(mCustomTarget);
            }
        }

        maybeShowMarker();
    }

    void setShowText(boolean showText) {
        this.showText = showText;
        maybeShowMarker();
    }

    boolean isShowText() {
        return showText;
    }

    void setCameraZoomLevel(float cameraZoomLevel) {
        this.currentZoomLevel = cameraZoomLevel;
        maybeShowMarker();
    }

    private void maybeShowMarker() {
        // Example: zoomLevel 2 gives a threshold of 17 + 1.5 = 18.5, so the point is hidden at
        // camera zoom 18 and shown at 19; a zoomLevel of 0 or less never hides it by zoom.
        if (!isVisible || (zoomLevel > 0 && currentZoomLevel < (17 + (zoomLevel * 0.75)))) {
            // Remove both markers temporarily since POI is hidden or very far out
            remove();
        } else if (this.showText && name != null) {
            // The icon marker is swapped for the text marker, and an open info window is reopened
            // on the new marker so the swap does not close it.
            boolean hadInfoWindow = false;
            if (mapMarker != null) {
                // Remove the bitmap marker if there's text and an image
                hadInfoWindow = mapMarker.isInfoWindowShown();
                mapMarker.remove();
                mapMarker = null;
            }

            if (textMarker == null) {
                textMarker = map.getGoogleMap().addMarker(textMarkerOptions);
                // Code handling marker events can map a marker back to its point data through this
                // tag.
                textMarker.setTag(options);
                if (hadInfoWindow) {
                    textMarker.showInfoWindow();
                }
            }
        } else {
            // Used when the label is hidden or the point has no name; it mirrors the branch above
            // with the two markers' roles swapped.
            boolean hadInfoWindow = false;
            if (textMarker != null) {
                // Remove the text marker when only the icon is shown
                hadInfoWindow = textMarker.isInfoWindowShown();
                textMarker.remove();
                textMarker = null;
            }

            if (mapMarker == null) {
                mapMarker = map.getGoogleMap().addMarker(mapMarkerOptions);
                mapMarker.setTag(options);
                if (hadInfoWindow) {
                    mapMarker.showInfoWindow();
                }
            }
        }
    }

    /**
     * Takes both markers off the map but keeps the options and bounds, so a later maybeShowMarker
     * call can add a marker again without rebuilding them.
     */
    public void remove() {
        if (mapMarker != null) {
            mapMarker.remove();
            mapMarker = null;
        }

        if (textMarker != null) {
            textMarker.remove();
            textMarker = null;
        }
    }

    /**
     * Receives the downloaded custom icon, writing it into the options so markers added later use
     * it and onto any marker already on the map.
     */
    private class MarkerTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDescriptor mapMarkerDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            mapMarkerOptions.icon(mapMarkerDescriptor);
            mapMarkerOptions.anchor(0.5f, 0.5f);
            // Lets the next OcclusionCalculator pass use the downloaded size instead of the
            // default icon's.
            mapMarkerBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (mapMarker != null) {
                mapMarker.setIcon(mapMarkerDescriptor);
            }

            // Matches setVisible, which builds textMarkerOptions only for named points.
            if (name != null) {
                // The text bitmap is rebuilt around the new icon, with the anchor IconGenerator
                // reports instead of the centre used at first.
                IconGenerator.Icon icon = IconGenerator.makeIcon(map.getContext(), name, bitmap);
                BitmapDescriptor textMarkerDescriptor = BitmapDescriptorFactory.fromBitmap(icon.bitmap);
                textMarkerOptions.icon(textMarkerDescriptor);
                textMarkerOptions.anchor(icon.anchor.x, icon.anchor.y);
                textMarkerBounds = new Rect(0, 0, icon.bitmap.getWidth(), icon.bitmap.getHeight());
                if (textMarker != null) {
                    textMarker.setAnchor(icon.anchor.x, icon.anchor.y);
                    textMarker.setIcon(textMarkerDescriptor);
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
