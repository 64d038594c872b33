/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a tile overlay kept on a map. Nothing is drawn; getTile hands on
 * to the provider.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {

    private final List<Object> shapes;
    private final TileProvider tileProvider;
    private boolean visible;

    /** A tile overlay made from the options, kept in the map's list of shapes until removed. */
    public TileOverlay(List<Object> shapes, TileOverlayOptions options) {
        this.shapes = shapes;
        this.tileProvider = options.tileProvider;
        this.visible = options.visible;
        shapes.add(this);
    }

    /** The tile the map would show at x, y and zoom. */
    public Tile getTile(int x, int y, int zoom) {
        return tileProvider.getTile(x, y, zoom);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        synchronized (shapes) {
            shapes.remove(this);
        }
    }
}
