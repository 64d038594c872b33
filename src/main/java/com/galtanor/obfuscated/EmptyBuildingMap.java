/*
 * BuildingMap subclass whose constructor passes null for every part; it also declares the
 * NetworkEditType kinds of link and node edits.
 */
package com.galtanor.obfuscated;

/**
 * A BuildingMap without any content.
 */
public class EmptyBuildingMap extends BuildingMap {

    public enum NetworkEditType {
        LINK_REMOVED,
        LINK_SPLITTED,
        NODE_ADJUSTED
    }

    protected EmptyBuildingMap() {
        super(null, null, null, null, null, null, null, null, null, null);
    }
}
