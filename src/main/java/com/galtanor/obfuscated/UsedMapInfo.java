/*
 * Identifies the map and sub-map a session used and converts that to and from JSON. write puts
 * mapInfo in a nested object written by MapInfo itself. It then writes the sub-map id as its
 * string value, the sub-map type by name and the sub-map name, each followed by a newline.
 * readField reverses each step, building SubMapId from its text and the type through
 * SubMapType.fromName, and validate requires all four fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import java.io.IOException;

public class UsedMapInfo implements JsonSerializable
{
	private MapInfo mapInfo;
	private SubMapId subMapId;
	private SubMapType subMapType;
	private String subMapName;

	/**
	 * Stores the values as given; nothing here checks for null, and write does not accept null
	 * fields.
	 */
	public UsedMapInfo(MapInfo mapInfo, SubMapId subMapId, SubMapType subMapType, String subMapName)
	{
		this.mapInfo = mapInfo;
		this.subMapId = subMapId;
		this.subMapType = subMapType;
		this.subMapName = subMapName;
	}

	/**
	 * subMapType is compared by reference with !=, while the other three fields use equals; all
	 * four comparisons are null-safe.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		UsedMapInfo other = (UsedMapInfo) obj;
		if (mapInfo == null)
		{
			if (other.mapInfo != null) return false;
		}
		else if (!mapInfo.equals(other.mapInfo)) return false;
		if (subMapId == null)
		{
			if (other.subMapId != null) return false;
		}
		else if (!subMapId.equals(other.subMapId)) return false;
		if (subMapName == null)
		{
			if (other.subMapName != null) return false;
		}
		else if (!subMapName.equals(other.subMapName)) return false;
		if (subMapType != other.subMapType) return false;
		return true;
	}

	/**
	 * Hashes the same four fields as equals; nulls count as 0.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mapInfo == null) ? 0 : mapInfo.hashCode());
		result = prime * result + ((subMapId == null) ? 0 : subMapId.hashCode());
		result = prime * result + ((subMapName == null) ? 0 : subMapName.hashCode());
		result = prime * result + ((subMapType == null) ? 0 : subMapType.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "UsedMapInfo [mapInfo=" + mapInfo + ", subMapId=" + subMapId + ", subMapType=" + subMapType + ", subMapName=" + subMapName + "]";
	}


	/**
	 * Holds one map's fields while they are read; each starts null so validate can name the
	 * missing one.
	 */
	public static class UsedMapInfoAdapter extends JsonAdapter
	{

		MapInfo mapInfo = null;
		SubMapId subMapId = null;
		SubMapType subMapType = null;
		String subMapName = null;

		public UsedMapInfo build() throws SLIndoorLocationException
		{
			return new UsedMapInfo(mapInfo, subMapId, subMapType, subMapName);
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable value) throws JsonWriteException, IOException
		{
			write(writer, (UsedMapInfo)value);
		}

		/**
		 * mapInfo, subMapId and subMapType are dereferenced here and must be non-null. MapInfo
		 * writes only its contents, so the object start and end are written around it.
		 */
		public void write(JsonWriter writer, UsedMapInfo usedMapInfo) throws JsonWriteException, IOException
		{
			writer.writeObjectFieldStart("mapInfo");
			usedMapInfo.mapInfo.write(writer);
			writer.writeEndObject();
			writer.writeRaw("\n");

			// Stored as its plain string so readField can rebuild it with the SubMapId
			// constructor.
			writer.writeStringField("subMapId", usedMapInfo.subMapId.getValue());
			writer.writeRaw("\n");
			// Written with name(), so SubMapType.fromName must accept the constant name when
			// reading.
			writer.writeStringField("subMapType", usedMapInfo.subMapType.name());
			writer.writeRaw("\n");
			writer.writeStringField("subMapName", usedMapInfo.subMapName);
			writer.writeRaw("\n");

		}

		/**
		 * mapInfo is read by MapInfo.read directly, not by a fresh adapter; unknown names return
		 * false.
		 */
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException
		{
			if ("mapInfo".equals(name)) mapInfo = MapInfo.read(reader);
			else if ("subMapId".equals(name)) subMapId = new SubMapId(reader.getText());
			else if ("subMapType".equals(name)) subMapType = SubMapType.fromName(reader.getText());
			else if ("subMapName".equals(name)) subMapName = reader.getText();
			else return false;

			return true;
		}

		@Override
		public void validate() throws SLMissingJsonFieldException
		{
			// All four fields are required, unlike UsageInfo, whose sent time is optional.
			if (mapInfo == null) throw new SLMissingJsonFieldException("mapInfo object is missing");
			if (subMapId == null) throw new SLMissingJsonFieldException("subMapId object is missing");
			if (subMapType == null) throw new SLMissingJsonFieldException("subMapType object is missing");
			if (subMapName == null) throw new SLMissingJsonFieldException("subMapName object is missing");
		}

		public UsedMapInfoAdapter create()
		{
			return new UsedMapInfoAdapter();
		}

		/**
		 * A fresh adapter per record starts with all fields null.
		 */
		@Override
		public JsonAdapter createNew()
		{
			return create();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException
		{
			return build();
		}

	}
}
