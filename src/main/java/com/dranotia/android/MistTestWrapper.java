package com.dranotia.android;

import android.app.Application;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * Wraps the internal MST Central Manager object for unit testing.
 */
class MistTestWrapper {

	/**
	 * Each call forwards to the central manager or the map manager, exposing package-level state
	 * to unit tests.
	 */
	private MSTCentralManager mstCentralManager;

	private MistMapManager mistMapManager;

	/**
	 * A new MistMapManager is created here, so the map setters below act on this wrapper's own
	 * manager and not on the central manager's.
	 */
	public MistTestWrapper(MSTCentralManager mstCentralManager, Application application) {
		this.mstCentralManager = mstCentralManager;
		mistMapManager = new MistMapManager(application);
	}

	/**
	 * Get the response string held by the central manager.
	 *
	 * @return the response string stored in MSTCentralManager
	 */
	public String getResponseString() {
		// Reads the field directly, so tests see whatever value the central manager last stored,
		// including null.
		return mstCentralManager.responseString;
	}

	/**
	 * Set the collection status to be used.
	 *
	 * @param status
	 */
	public void setCollectionStatus(String status) {
		// Passes the status through unchanged to the central manager.
		mstCentralManager.setCollectionStatus(status);
	}

	/**
	 * Sets the marker information to be logged.
	 *
	 * @param timeMarkerVisited
	 * @param startX
	 * @param startY
	 */
	public void setMarkerInformation(String timeMarkerVisited, int startX, int startY) {
		mstCentralManager.setMarkerInformation(timeMarkerVisited, startX, startY);
	}

	/**
	 * Sets the marker information to be logged.
	 *
	 * @param timeMarkerVisited - the time the marker was visited
	 * @param startX - the start x-coordinate
	 * @param startY - the start y-coordinate
	 * @param endX - the end x-coordinate
	 * @param endY - the end y-coordinate
	 * @param comment - the comment as saved by the user.
	 */
	public void setMarkerInformation(String timeMarkerVisited, int startX, int startY, int endX, int endY, String comment) {
		// The six-argument form also records an end point and the user's comment, in addition to
		// the start point.
		mstCentralManager.setMarkerInformation(timeMarkerVisited, startX, startY, endX, endY, comment);
	}

	/**
	 * Returns the current collection counter.
	 *
	 * @return the collection counter of the central manager.
	 */
	public int getCollectionCounter() {
		return mstCentralManager.getCollectionCounter();
	}

	/**
	 * Starts processing user comments
	 */
	public void startCommenting() {
		mstCentralManager.startCommenting();
	}

	/**
	 * Stops processing user comments
	 */
	public void stopCommenting() {
		mstCentralManager.stopCommenting();
	}

	/**
	 * Set the commenting location to be used.
	 *
	 * @param location
	 */
	public void setCommentingLocation(LatLng location) {
		// Commenting state is held by the central manager. Tests set location, text and time
		// through these calls before or while commenting runs.
		mstCentralManager.setCommentingLocation(location);
	}

	/**
	 * Set the comment to be used.
	 *
	 * @param comment	- string of the comment as saved by the user
	 */
	public void setComment(String comment) {
		mstCentralManager.setComment(comment);
	}

	/**
	 * Set the commenting time to be used.
	 *
	 * @param time
	 */
	public void setCommentTime(Date time) {
		mstCentralManager.setCommentTime(time);
	}

	//Setters

	/**
	 * Set origin for testing. Does nothing.
	 *
	 * @param origin as a LatLng object with lat/lng coordinates
	 */
	public void setMapOrigin(LatLng origin) {
	}

	/**
	 * Set northeast corner for testing.
	 *
	 * @param northeast as a LatLng object with lat/lng coordinates
	 */
	public void setMapNortheastCorner(LatLng northeast) {
		mistMapManager.setNortheast(northeast);
	}

	/**
	 * Set center for testing.
	 *
	 * @param center as a LatLng object with lat/lng coordinates
	 */
	public void setMapCenter(LatLng center) {
		mistMapManager.setCenter(center);
	}

	/**
	 * Set southwest corner for testing.
	 *
	 * @param southwest as a LatLng object with lat/lng coordinates
	 */
	public void setMapSouthwestCorner(LatLng southwest) {
		mistMapManager.setSouthwest(southwest);
	}

	/**
	 * Set northwest corner for testing.
	 *
	 * @param northwest as a LatLng object with lat/lng coordinates
	 */
	public void setMapNorthwestCorner(LatLng northwest) {
		mistMapManager.setNorthwest(northwest);
	}

	/**
	 * Set southeast corner for testing.
	 *
	 * @param southeast as a LatLng object with lat/lng coordinates
	 */
	public void setMapSoutheastCorner(LatLng southeast) {
		mistMapManager.setSoutheast(southeast);
	}

	/**
	 * Sets the map object to be used for testing.
	 *
	 * @param map is the map object
	 */
	public void setMap(GoogleMap map) {
		mistMapManager.setMap(map);
	}

	//Getters

	/**
	 * Get overlay options for testing.
	 *
	 * @param resourceFile which is the R.* identifier for the floor plan desired
	 * @return GroundOverlayOptions object with floor plan bitmap and location
	 */
	public GroundOverlayOptions getMapOverlayOptions(int resourceFile) {
		// Builds the overlay from the corners and map set through this wrapper's map manager.
		return mistMapManager.getMapOverlayOptions(resourceFile);
	}

}
