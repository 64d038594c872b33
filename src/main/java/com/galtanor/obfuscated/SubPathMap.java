/*
 * A network map that also keeps the path from its sub-map configuration. The path is read once,
 * after the parent NetworkMap constructor has run, and toString shows it next to the inherited
 * config, floor numbers, map info, nodes and links.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Map;

public class SubPathMap extends NetworkMap{
	
	protected NetworkPath subPath;
	
	public SubPathMap(SubMapCore subMapConfig, MapInfo mapInfo,
			Map<FloorNr, GeoReference> geoReferences,
			NetworkGraphCore networkGraphCore) throws SLIndoorLocationException {
		super(subMapConfig, mapInfo, geoReferences, networkGraphCore);
		this.subPath = subMapConfig.getPath();
    }

    /**
     * ToString method for SubPathMap class.
     */
	@Override
	public String toString() {
		return "SubPathMap [subMapInfo=" + config + ", floorNumbers="
				+ floorNumbers + ", mapInfo=" + mapInfo + ", nodes=" + nodes
				+ ", links=" + links + ", subpath=" + subPath +  "]";
	}
}
