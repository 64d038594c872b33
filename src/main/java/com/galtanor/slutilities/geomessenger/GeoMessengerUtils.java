package com.galtanor.slutilities.geomessenger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtanor.obfuscated.GeofenceGeometry;
import com.galtanor.slutilities.dto.GeoMessengerMessageDto;
import com.galtanor.slutilities.geofencing.geometries.SLCircle;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.geometries.SLRectangle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provide some static util functionality within the geo messenger context.
 * 
 */
public class GeoMessengerUtils {

	/**
	 * Builds a map of geometries and existing zones.
	 * 
	 * @param zones
	 * 			 The geo messenger zones to be mapped.
	 * @return A map containing all geometries and their associated zones.
	 */
	public static Map<GeofenceGeometry, GeoMessengerZone> buildZoneMap(List<GeoMessengerZone> zones) {
		Map<GeofenceGeometry, GeoMessengerZone> geometries = new ConcurrentHashMap<GeofenceGeometry, GeoMessengerZone>();

		for (GeoMessengerZone zone : zones) {
			// Geometry types other than CIRCLE and RECTANGLE match no case, and those zones are
			// left out. A null type throws NullPointerException.
			switch (zone.getGeometry().getGeometryType()) {
			case CIRCLE:
				geometries.put(toCircleGeometry(zone), zone);
				break;
			case RECTANGLE:
				geometries.put(toRectangleGeometry(zone), zone);
				break;
			}
		}
		return geometries;
	}

	/**
	 * Checks network availability.
	 * 
	 * @param context
	 * 			The context used to look up the connectivity service.
	 * @return Returns true if network connection is available, otherwise it will return false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false when there is no active network, or when the active one is not connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Builds the circle geofence geometry for the given zone.
	 * @param zone
	 * 			 The geometry circle holding zone.
	 * @return  The circle geometry.
	 */
	private static GeofenceGeometry toCircleGeometry(GeoMessengerZone zone) {
		// The cast relies on the reported geometry type matching the subclass. A mismatch throws
		// ClassCastException.
		GeometryCircle circle = (GeometryCircle) zone.getGeometry();
		SLGeometryId id = new SLGeometryId(circle.getGeometryId());
		return new SLCircle(id, circle.getCenter(), circle.getRadius());
	}

	/**
	 * Builds the rectangle geofence geometry for the given zone.
	 * @param zone
	 * 			 The geometry rectangle holding zone.
	 * @return  The rectangle geometry.
	 */
	private static GeofenceGeometry toRectangleGeometry(GeoMessengerZone zone) {
		// Same rule as the circle: RECTANGLE must come from a GeometryRectangle, or the cast
		// fails.
		GeometryRectangle rectangle = (GeometryRectangle) zone.getGeometry();
		SLGeometryId id = new SLGeometryId(rectangle.getGeometryId());
		return new SLRectangle(id, rectangle.getBase(), rectangle.getEdge1(), rectangle.getEdge2());
	}

	/**
	 * Converts a list of geo messenger messages from data transfer objects to the real geo messenger messages.
	 * @param dtos
	 * 			 A list of geo messenger message dtos.
	 * @return A list of converted geo messenger messages.
	 */
	public static List<GeoMessengerMessage> toMessages(List<GeoMessengerMessageDto> dtos) {
		// Keeps the order of the input, and an empty input gives an empty list.
		List<GeoMessengerMessage> messages = new ArrayList<GeoMessengerMessage>();
		for (GeoMessengerMessageDto dto : dtos) {
			messages.add(dto.toGeoMessengerMessage());
		}
		return messages;
	}
}
