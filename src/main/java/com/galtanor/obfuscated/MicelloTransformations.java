/*
 * Holds per-floor coordinate transformations for one map and community, keyed by floor number, and
 * converts positions into level-tagged coordinates. fromJson reads the three fields from a token
 * stream and writeJson emits them. equals and hashCode compare all three fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MicelloTransformations {
	
	private String mapId;
	private Integer communityId;
	/**
	 * Keyed by each transformation's own floor number, so a repeated floor in the JSON replaces
	 * the earlier entry.
	 */
	private final Map<FloorNr, MicelloTransformation> transformations;

	public MicelloTransformations(final String mapId, final Integer communityId, final Map<FloorNr, MicelloTransformation> transformation) {
		this.mapId = mapId;
		this.communityId = communityId;
		this.transformations = transformation;
	}

	/**
	 * Called with the reader at the start of an object. Each pass of the loop advances to a field
	 * name and then to its value.
	 */
	public static MicelloTransformations fromJson(final JsonReader jsonReader)
			throws IOException, SLJsonProcessingException {
		String mapId = null;
		Integer communityId = null;
		Map<FloorNr, MicelloTransformation> transformations = new HashMap<FloorNr, MicelloTransformation>();

		// read deeper and collect the required members
		int maxIterationCheck = 0;
		int maxIterationCheck2 = 0;
		while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
			// Both loops are capped at 1000 passes, one over fields and one over transMap
			// elements. Going past either cap throws SLJsonProcessingException.
			if (maxIterationCheck++ < 1000) {
				final String fieldName = jsonReader.getCurrentName();
				jsonReader.nextToken();
				// handle the different fields
				if (fieldName.equals("mapId")) {
					mapId = jsonReader.getText();
				} else if (fieldName.equals("communityId")) {
					communityId = jsonReader.getIntValue();
				} else if (fieldName.equals("transMap")) {
					// the list of per-floor transformations
					maxIterationCheck2 = 0;
					while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
						if (maxIterationCheck2++ < 1000) {
							final MicelloTransformation transformation = MicelloTransformation.fromJson(jsonReader);
							transformations.put(transformation.getFloorNr(), transformation);
						} else
							throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
					}
				} else if (fieldName.equals("MicelloTransformationList")) {
					// A wrapper field is parsed recursively as the real object and its result is
					// returned at once, dropping any fields read before it.
					return fromJson(jsonReader);
				} else {
					if (fieldName != null) {
						// ignore
						System.out.println("Unrecognized field '" + fieldName + "'!");
					}
					// Unknown values are skipped whole, so a nested object or array does not
					// derail the loop.
					if (jsonReader.getCurrentToken() != null)
						jsonReader.skipChildren();
				}
			} else
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
		}

		// mapId and communityId are required, while a missing transMap just yields an empty map.
		if (mapId == null)
			throw new SLMissingJsonFieldException("mapId field is missing");
		if (communityId == null)
			throw new SLMissingJsonFieldException("communityId field is missing");
		return new MicelloTransformations(mapId, communityId, transformations);
	}

	public MicelloCoordinate3D transform(final SLCoordinate3D position) {
		// Returns null when no transformation exists for the position's floor.
		final MicelloTransformation transformation = transformations.get(position.getFloorNr());
		if (transformation != null) {
			return new MicelloCoordinate3D(transformation.transform(position.getCoordinate2D()), transformation.getLevelId());
		} else {
			return null;
		}
	}

	/**
	 * Writes fields only, with no surrounding object. The array order follows HashMap iteration
	 * and is not fixed.
	 */
	public void writeJson(final JsonWriter jsonWriter) throws JsonWriteException, IOException {
		jsonWriter.writeStringField("mapId", mapId);
		jsonWriter.writeRaw("\n");
		jsonWriter.writeNumberField("communityId", communityId.intValue());
		jsonWriter.writeRaw("\n");
		jsonWriter.writeArrayFieldStart("transMap");
		for (final FloorNr floorNr : transformations.keySet())
			transformations.get(floorNr).writeJson(jsonWriter);
		jsonWriter.writeEndArray();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MicelloTransformations other = (MicelloTransformations) obj;
		if (communityId == null) {
			if (other.communityId != null)
				return false;
		} else if (!communityId.equals(other.communityId))
			return false;
		if (mapId == null) {
			if (other.mapId != null)
				return false;
		} else if (!mapId.equals(other.mapId))
			return false;
		if (transformations == null) {
			if (other.transformations != null)
				return false;
		} else if (!transformations.equals(other.transformations))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((communityId == null) ? 0 : communityId.hashCode());
		result = prime * result + ((mapId == null) ? 0 : mapId.hashCode());
		result = prime * result + ((transformations == null) ? 0 : transformations.hashCode());
		return result;
	}
	
}
