/*
 * Loads a building description from JSON (a file, a stream, a string or an open reader) into map
 * metadata plus per-floor data. It converts between geographic coordinates with a floor number and
 * bitmap pixel positions by handing the 2D part to the FloorInfo of that floor. Every read
 * overload ends in parseBuildingInfo, which walks the top-level object field by field. Floors are
 * held twice: a map keyed by FloorNr for lookup, and a list keeping the order in which the floors
 * appeared in the JSON. That list drives the default floor and the above/below navigation.
 */
package com.galtanor.slutilities.buildinginfo;

import com.galtanor.obfuscated.JsonParserFactory;
import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used for accessing building information in the form expected by location
 * engine. This class offers methods for transforming between (x,y) pixel
 * locations and SLCoordinate3D.
 *
 */
public class BuildingInfo {

	/**
	 * Metadata of the map, taken from the nested mapInfo object or, when that is absent, assembled
	 * from top-level fields while parsing.
	 */
	protected MapInfo mapInfo;
	/**
	 * Lookup by floor number; keys are unique because parsing rejects a repeated FloorNr.
	 */
	protected Map<FloorNr, FloorInfo> floors;
	/**
	 * Floor numbers in JSON order, not sorted; the next floor above or below and the default floor
	 * are positions in this list.
	 */
	protected List<FloorNr> floorOrder;

	protected BuildingInfo() {
	}

	/**
	 * Create a BuildingInfo from another BuildingInfo, copying its map info
	 * and sharing its floors.
	 * 
	 * @param buildingInfo
	 */
	public BuildingInfo(BuildingInfo buildingInfo) {
		// Only MapInfo gets a new instance; the floor map and order list are the same objects as
		// in the source, so a change to either is seen by both BuildingInfos.
		this(new MapInfo(buildingInfo.mapInfo), buildingInfo.floors, buildingInfo.floorOrder);
	}

	protected BuildingInfo(MapInfo mapInfo, Map<FloorNr, FloorInfo> floors, List<FloorNr> floorOrder) {
		this.mapInfo = mapInfo;
		this.floors = floors;
		this.floorOrder = floorOrder;
	}

	/**
	 * Create a BuildingInfo object from a json file.
	 * 
	 * @param file
	 * @throws SLJsonProcessingException
	 * @throws IOException
	 */
	public BuildingInfo(File file) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
		this(read(file));
	}

	/**
	 * Create a BuildingInfo object from an InputStream.
	 * 
	 * @param inputStream
	 * @throws SLJsonProcessingException
	 * @throws IOException
	 * @throws SLIncompatibleVersionException
	 */
	public BuildingInfo(InputStream inputStream) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
		this(read(inputStream));
	}

	/**
	 * Create a BuildingInfo object from a String.
	 * 
	 * @param buildingInfoJson
	 * @throws IOException
	 * @throws SLJsonProcessingException
	 * @throws SLIncompatibleVersionException
	 */
	public BuildingInfo(String buildingInfoJson) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
		this(read(buildingInfoJson));
	}

	/**
	 * Returns a BuildingInfo object for which the 
	 * {@link JsonReader} is passed.
	 * @param jr
	 * @throws IOException 
	 * @throws SLJsonProcessingException 
	 * @throws SLIncompatibleVersionException 
	 */
	public static BuildingInfo read(JsonReader jr) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
		// Moves the reader onto the opening brace of the top-level object, which is the starting
		// position parseBuildingInfo expects.
		jr.nextToken();
		return parseBuildingInfo(jr);
	}

	public static BuildingInfo read(File file) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
		return read(new FileInputStream(file));
	}

	public static BuildingInfo read(InputStream inputStream) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
		JsonReader jr = new JsonParserFactory().createParser(inputStream);
		BuildingInfo buildingInfo = read(jr);
		jr.close();
		return buildingInfo;
	}
	
	public static BuildingInfo read(String buildingInfoJson) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
		// The string is encoded as UTF-8 bytes before being handed to the parser.
		final JsonReader jr = new JsonParserFactory().createParser(
				new ByteArrayInputStream(buildingInfoJson.getBytes("UTF-8")));
		BuildingInfo buildingInfo = read(jr);
		jr.close();
		return buildingInfo;
	}

	/**
	 * Expects the reader on START_OBJECT and consumes through the matching END_OBJECT; requires a
	 * floors array and either a mapInfo object or all of name, dataDate, venueId, mapId and
	 * mapVersionId at the top level, with versionName optional.
	 */
	public static BuildingInfo parseBuildingInfo(JsonReader jr) throws IOException,
			SLJsonProcessingException, SLIncompatibleVersionException {
		String name = null, dataDate = null;
		MapInfo mapInfo = null;
		Map<FloorNr, FloorInfo> floors = null;
		List<FloorNr> floorOrder = new ArrayList<>();
		String venueId = null, mapId = null, mapVersionId = null, versionName = null;
		int iterationThreshold = 0;
		while (jr.nextToken() != JsonToken.END_OBJECT) {
			// Caps the loop at 1000 top-level fields; the 1001st field throws instead of being
			// read.
			if (iterationThreshold++ >= 1000)
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			final String currentName = jr.getCurrentName();
			// Steps from the field name to its value, so each branch below starts on the value
			// token.
			jr.nextToken();
			if ("mapInfo".equals(currentName)) {
				mapInfo = MapInfo.read(jr);
			} else if ("floors".equals(currentName)) {
				floors = new HashMap<>();
				// Each token here is the START_OBJECT of one floor; FloorInfo.read consumes it
				// through its END_OBJECT, so the next call lands on the next floor or on the
				// closing bracket.
				while (jr.nextToken() != JsonToken.END_ARRAY) {
					final FloorInfo floorInfo = FloorInfo.read(jr);
					final FloorNr floorNr = floorInfo.getFloorNr();
					// A repeated floor number aborts parsing, e.g. two entries that both have
					// floorNr 1.
					if (floors.containsKey(floorNr))
						throw new SLJsonProcessingException("Parsing failure. Duplicated floors.");
					floors.put(floorNr, floorInfo);
					floorOrder.add(floorNr);
				}
			} else if ("name".equals(currentName)) {
				name = jr.getText();
			} else if ("dataDate".equals(currentName)) {
				dataDate = jr.getText();
			} else if ("venueId".equals(currentName)) {
				venueId = jr.getText();
			} else if ("mapId".equals(currentName)) {
				mapId = jr.getText();
			} else if ("mapVersionId".equals(currentName)) {
				mapVersionId = jr.getText();
			} else if ("versionName".equals(currentName)) {
				versionName = jr.getText();
			} else if (jr.getCurrentToken() != null) { // skip unknown fields
				jr.skipChildren();
			}
		}
		// A nested mapInfo object wins over the top-level fields, which are used only when it is
		// absent.
		if (mapInfo == null) {
			if (name != null && dataDate != null && venueId != null && mapId != null
					&& mapVersionId != null) {
				mapInfo = new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
			} else {
				throw new SLMissingJsonFieldException("mapInfo field is missing");
			}
		}
		// validate data
		if (floors == null)
			throw new SLMissingJsonFieldException("floors field is missing");
		return new BuildingInfo(mapInfo, floors, floorOrder);
	}

	public SLPixelPoint2D SLCoordinate3DToSLPixelPoint2D(SLCoordinate3D sl) {
		// The coordinate's floor must be loaded; for an unknown floor getFloorInfo returns null
		// and this call throws NullPointerException.
		return getFloorInfo(sl.getFloorNr()).SLCoordinate2DToSLPixelPoint2D(sl.getCoordinate2D());
	}

	public SLCoordinate3D SLPixelPoint2DToSLCoordinate3D(SLPixelPoint2D pixel, FloorNr floorNr) {
		return new SLCoordinate3D(getFloorInfo(floorNr).SLPixelPoint2DToSLCoordinate2D(pixel), floorNr);
	}

	public boolean isDemoVenue() {
		// Compares against one fixed venue id; a null venue id counts as not the demo venue.
		return mapInfo.getVenueId() == null ? false : mapInfo.getVenueId().equals("02456d88-e07d-4ca7-baec-72b00cd40e76");
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BuildingInfo other = (BuildingInfo) obj;
		// Floor order is compared as a list, so two buildings with the same floors listed in
		// different orders are not equal.
		if (floorOrder == null) {
			if (other.floorOrder != null)
				return false;
		} else if (!floorOrder.equals(other.floorOrder))
			return false;
		if (floors == null) {
			if (other.floors != null)
				return false;
		} else if (!floors.equals(other.floors))
			return false;
		if (mapInfo == null) {
			if (other.mapInfo != null)
				return false;
		} else if (!mapInfo.equals(other.mapInfo))
			return false;
		return true;
	}

	/**
	 * @return the available floorNrs in this BuildingInfo.
	 */
	public List<FloorNr> getAvailableFloorNrs() {
		return floorOrder;
	}

	public FloorNr getDefaultFloorNr() {
		// With no floors loaded there is no default, and null is returned.
		if (floors.isEmpty())
			return null;
		// Integer division picks the middle index: 5 floors give index 2, and 4 floors also give
		// index 2, the later of the two middle entries.
		if (isDemoVenue()) {
			// demo venue starts on the middle floor
			return getAvailableFloorNrs().get((int)Math.floor(getAvailableFloorNrs().size() / 2));
		} else {
			// default floor is first floor
			return getAvailableFloorNrs().get(0);
		}
	}

	/**
	 * NULL is an acceptable return value!
	 * 
	 * @param floorNr
	 */
	public FloorInfo getFloorInfo(FloorNr floorNr) {
		return floors.get(floorNr);
	}

	public String getMapId() {
		return mapInfo.getMapId();
	}

	public String getMapName() {
		return mapInfo.getName();
	}

	/**
	 * @return same as floorNr if it is the highest floor.
	 */
	public FloorNr getNextFloorNrAbove(FloorNr floorNr) {
		// Above means the next position in JSON order: with order [0, 1, 2], floor 1 gives 2,
		// floor 2 gives 2 itself, and a floor not in the list gives null.
		if (!floorOrder.contains(floorNr))
			return null;
		int indexOfCurrentFloor = floorOrder.indexOf(floorNr);
		int indexOfFloorAbove = indexOfCurrentFloor + 1;
		return indexOfFloorAbove < floorOrder.size() ? floorOrder.get(indexOfFloorAbove) : floorNr;
	}

	/**
	 * @return same as floorNr if it is the lowest floor.
	 */
	public FloorNr getNextFloorNrBelow(FloorNr floorNr) {
		if (!floorOrder.contains(floorNr))
			return null;
		int indexOfCurrentFloor = floorOrder.indexOf(floorNr);
		int indexOfFloorBelow = indexOfCurrentFloor - 1;
		// Below means the previous position in JSON order: with order [0, 1, 2], floor 1 gives 0
		// and floor 0 gives 0 itself.
		return indexOfFloorBelow >= 0 ? floorOrder.get(indexOfFloorBelow) : floorNr;
	}

	public int getNumberOfFloors() {
		return floors.size();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same three fields that equals compares, so equal objects hash alike.
		result = prime * result + ((floorOrder == null) ? 0 : floorOrder.hashCode());
		result = prime * result + ((floors == null) ? 0 : floors.hashCode());
		result = prime * result + ((mapInfo == null) ? 0 : mapInfo.hashCode());
		return result;
	}

	public boolean isFloorAvailable(FloorNr floorNr) {
		return floors.containsKey(floorNr);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("BuildingInfo:\n");
		s.append("mapInfo: ").append(mapInfo).append("\n");
		s.append("floors: ").append(floors).append("\n");
		s.append("floorOrder: ").append(floorOrder).append("\n");
		return s.toString();
	}

}
