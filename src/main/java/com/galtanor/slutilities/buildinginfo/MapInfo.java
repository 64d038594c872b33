/*
 * Holds six text fields describing a map and reads them from, or writes them to, JSON. read walks
 * one object field by field and requires every field except versionName, which stays null when
 * absent. write emits the same field names and leaves versionName out when it is null, so its
 * output can be read back. equals and hashCode cover all six fields.
 */
package com.galtanor.slutilities.buildinginfo;

import com.galtanor.obfuscated.JsonWriteException;
import com.galtanor.obfuscated.JsonWriter;
import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Simple class holding meta data about a map.
 */
public class MapInfo {

	/**
	 * read requires all five of these, but the constructors themselves accept null.
	 */
	private String name, dataDate, venueId, mapId, mapVersionId;

	/**
	 * Optional: it may be null after read, and write omits it then.
	 */
	private String versionName;

	/**
	 * Copies the six field references; the values are Strings, which are immutable, so the copy
	 * shares no mutable state with the source.
	 */
	public MapInfo(MapInfo deepCloneThis) {
		this(deepCloneThis.name, deepCloneThis.dataDate, deepCloneThis.venueId, deepCloneThis.mapId, deepCloneThis.mapVersionId,
				deepCloneThis.versionName);
	}

	public MapInfo(String name, String dataDate, String venueId, String mapId, String mapVersionId, String versionName) {
		this.name = name;
		this.dataDate = dataDate;
		this.venueId = venueId;
		this.mapId = mapId;
		this.mapVersionId = mapVersionId;
		this.versionName = versionName;
	}
	
	public static MapInfo read(JsonReader jr) throws IOException, SLJsonProcessingException {
		String name = null, dataDate = null, venueId = null, mapId = null, mapVersionId = null, versionName = null;
		int iterationThreshold = 0;
		// Starts with the reader on the object's START_OBJECT and stops at its END_OBJECT; at most
		// 1000 fields are read before parsing is aborted.
		while (jr.nextToken() != JsonToken.END_OBJECT) {
			if (iterationThreshold++ >= 1000)
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			final String currentName = jr.getCurrentName();
			jr.nextToken();// fwd
			if ("name".equals(currentName)) {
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
		// Checked in this order, so only the first missing field is reported: with both name and
		// mapId absent, the error names name.
		if (name == null) 
			throw new SLMissingJsonFieldException("name object is missing");
		else if (dataDate == null) 
			throw new SLMissingJsonFieldException("dataDate object is missing");
		else if (venueId == null) 
			throw new SLMissingJsonFieldException("venueId object is missing");
		else if (mapId == null) 
			throw new SLMissingJsonFieldException("mapId object is missing");
		else if (mapVersionId == null) 
			throw new SLMissingJsonFieldException("mapVersionId object is missing");
		return new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
		
	}
	


	public String getMapVersionId() {
		return mapVersionId;
	}

	/**
	 * Writes only the fields, not the surrounding braces, so the caller must open and close the
	 * object; a raw newline before each field puts one field per line.
	 */
	public void write(JsonWriter jw) throws JsonWriteException, IOException {
		jw.writeRaw("\n");
		jw.writeStringField("name", name);
		jw.writeRaw("\n");
		jw.writeStringField("dataDate", dataDate);
		jw.writeRaw("\n");
		jw.writeStringField("venueId", venueId);
		jw.writeRaw("\n");
		jw.writeStringField("mapId", mapId);
		jw.writeRaw("\n");
		jw.writeStringField("mapVersionId", mapVersionId);
		// Leaving out a null versionName matches read, which accepts a missing versionName.
		if (versionName != null) {
			jw.writeRaw("\n");
			jw.writeStringField("versionName", versionName);
		}
	}

	public String getMapId() {
		return mapId;
	}

	public String getVenueId() {
		return venueId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Compares all six fields, treating two nulls as equal; hashCode combines the same six.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MapInfo other = (MapInfo) obj;
		if (dataDate == null) {
			if (other.dataDate != null)
				return false;
		} else if (!dataDate.equals(other.dataDate))
			return false;
		if (mapId == null) {
			if (other.mapId != null)
				return false;
		} else if (!mapId.equals(other.mapId))
			return false;
		if (mapVersionId == null) {
			if (other.mapVersionId != null)
				return false;
		} else if (!mapVersionId.equals(other.mapVersionId))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (venueId == null) {
			if (other.venueId != null)
				return false;
		} else if (!venueId.equals(other.venueId))
			return false;
		if (versionName == null) {
			if (other.versionName != null)
				return false;
		} else if (!versionName.equals(other.versionName))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dataDate == null) ? 0 : dataDate.hashCode());
		result = prime * result + ((mapId == null) ? 0 : mapId.hashCode());
		result = prime * result + ((mapVersionId == null) ? 0 : mapVersionId.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((venueId == null) ? 0 : venueId.hashCode());
		result = prime * result + ((versionName == null) ? 0 : versionName.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "MapInfo [" + ", name = " + name + ", dataDate = " + dataDate + ", mapId = " + mapId + ", mapVersionId = " + mapVersionId
				+ ", versionName = " + versionName + ", venueId = " + venueId + "]";
	}

}
