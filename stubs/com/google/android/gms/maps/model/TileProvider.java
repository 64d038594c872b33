/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: makes the tiles of a tile overlay.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** No tile here: the map shows nothing at this place. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
