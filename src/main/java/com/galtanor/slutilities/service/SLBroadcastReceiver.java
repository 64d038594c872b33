/*
 * Dispatches intents sent by the location service to the location and geofencing listener
 * callbacks that this receiver implements. Each intent's action string selects one branch, which
 * reads that branch's extra from the intent and calls the matching callback. Any intent whose
 * action matches no branch is printed to standard output. Three callbacks have empty bodies here.
 * The other callbacks are not implemented in this class, so a concrete subclass must implement
 * them.
 */
package com.galtanor.slutilities.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtanor.slutilities.SLIndoorLocationListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationState;

/**
 * Superclass for custom {@link BroadcastReceiver} that check for location service notifications.
 */
public abstract class SLBroadcastReceiver extends BroadcastReceiver implements SLIndoorLocationListener,
		SLGeofencingListener {

	@Override
	public void onReceive(Context context, Intent intent) {
		// performAction returns false only when no branch matched the action, so only unrecognized
		// intents are printed.
		if (!performAction(intent)) {
			System.out.println("Received unknown notification: " + intent.getAction());
		}
	}

	/**
	 * This method parses the given intent and calls the appropriate listener methods.
	 * @param intent
	 * 			 The intent from which the action should be extracted.
	 * @return True if one action matched, otherwise false.
	 */
	boolean performAction(Intent intent) {
		if (intent.getAction().equals("com.galtanor.service.location")) {
			// The location state arrives as a Serializable extra, while the heading, motion type
			// and geometry payloads below are read as Parcelable extras.
			SLLocationState extra = (SLLocationState) intent.getSerializableExtra("com.galtanor.service.objectPass.location");
			// Both didUpdateLocation overloads are called, so a subclass receives the update
			// whichever overload it overrides.
			didUpdateLocation(extra.getLocation(), extra.getUncertaintyRadius(), extra.getStatus());
			didUpdateLocation(extra.getLocation(), extra.getUncertaintyRadius());
		} else if (intent.getAction().equals("com.galtanor.service.heading")) {
			SLHeadingUpdate extra = (SLHeadingUpdate) intent.getParcelableExtra("com.galtanor.service.objectPass.heading");
			didUpdateHeading(extra.getHeading(), extra.getStatus());
		} else if (intent.getAction().equals("com.galtanor.service.finishedloading")) {
			didFinishLoadingManager();
		} else if (intent.getAction().equals("com.galtanor.service.error")) {
			errorWhileLoadingManager(intent.getStringExtra("com.galtanor.service.errorMessage"));
		} else if (intent.getAction().equals("com.galtanor.service.motiontype")) {
			SLMotionTypeUpdate extra = (SLMotionTypeUpdate) intent.getParcelableExtra("com.galtanor.service.objectPass.motiontype");
			didUpdateMotionType(extra.getMotionType());
		} else if (intent.getAction().equals("com.galtanor.service.wifinotenabled")) {
			errorWifiNotEnabled();
		} else if (intent.getAction().equals("com.galtanor.service.bluetoothnotenabled")) {
			errorBleNotEnabled();
		} else if (intent.getAction().equals("com.galtanor.service.didentergeometry")) {
			SLGeometryUpdate extra = (SLGeometryUpdate) intent.getParcelableExtra("com.galtanor.service.objectPass.geometry");
			didEnterGeometry(extra.getGeometry());
		} else if (intent.getAction().equals("com.galtanor.service.didleavegeometry")) {
			SLGeometryUpdate extra = (SLGeometryUpdate) intent.getParcelableExtra("com.galtanor.service.objectPass.geometry");
			didLeaveGeometry(extra.getGeometry());
		} else if (intent.getAction().equals("com.galtanor.service.outlineready")) {
			didFinishLoadingBuildingOutline();
		} else if (intent.getAction().equals("com.galtanor.service.locationAvailabilityChanged")) {
			// Location availability travels as a string and is converted by
			// LocationAvailability.parse before the callback.
			String extra = intent.getStringExtra("com.galtanor.service.objectPass.locationAvailability");
			didUpdateLocationAvailability(LocationAvailability.parse(extra));
		} else {
			// Returning false here is what makes onReceive print the unknown action.
			return false;
		}
		return true;
	}

	/**
	 * This empty default lets a subclass override only the three-argument overload.
	 */
	@Override
	public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius) {
	}

	@Override
	public void didUpdateLocationAvailability(LocationAvailability locationAvailability) {
	}

	@Override
	public void didFinishLoadingBuildingOutline() {
	}
}
