/*
 * Holds the shared positioning and navigation state for a subclass, which supplies the navigator
 * factory and the ready check. It takes heading, step-offset and motion callbacks and keeps the
 * last location and its availability. It owns a navigator built from the filter mode, the current
 * sub map and the platform settings. loadSubMap resets all state, picks a sub map from
 * mapTransformer and rebuilds the navigator through setMapInfo. Each rebuild carries over the old
 * navigator's location, heading and running state, and first copies the positioning settings into
 * platform.
 */
package com.galtanor.slutilities;

import com.galtanor.obfuscated.BuildingMap;
import com.galtanor.obfuscated.DebugSettings;
import com.galtanor.obfuscated.FilterMode;
import com.galtanor.obfuscated.HeadingListener;
import com.galtanor.obfuscated.MapData;
import com.galtanor.obfuscated.NavFilter;
import com.galtanor.obfuscated.NavFilterFactory;
import com.galtanor.obfuscated.NetworkMap;
import com.galtanor.obfuscated.RadioEnableState;
import com.galtanor.obfuscated.Settings;
import com.galtanor.obfuscated.ShortestPathFinder2;
import com.galtanor.obfuscated.UpdateCondition;
import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;
import com.galtanor.slutilities.type.SdkVersion;
import com.galtanor.slutilities.type.SubMapId;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationBase implements HeadingListener  {

	/**
	 * Null until the first rebuild and again after reset. startNavigation and stopNavigation do
	 * nothing while it is null.
	 */
	protected NavFilter navigator = null;
	protected SLLocationStatus locationStatus;
	protected LocationSource locationSource;
	protected SLHeadingStatus headingStatus;
	protected SLMotionType motionType;
	protected SLCoordinate3D location = null;
	protected double	accuracy;
	protected double	heading;
	protected double	offset = 0.0;
	/**
	 * Counts updates whose source is STEP since the last reset.
	 */
	protected int		stepCount = 0;
	protected MapData	mapData;
	protected NetworkMap subMap = null;
	protected BuildingMap mapTransformer = null;
	protected FilterMode mapInfo;
	protected ShortestPathFinder2 pathFinder = null;
	protected LocationAvailability locationAvailability = LocationAvailability.NOT_AVAILABLE;
	/**
	 * A copy of platform made in the constructor, or the same object if copying failed.
	 * setPositioning merges into both objects, and each rebuild copies it back into platform.
	 */
	private Settings positioning;
	private Settings  platform;


	public static final SdkVersion sdkVersion = new SdkVersion("4.12.1");

	public NavigationBase(Settings platform) {
		this.platform = platform;
		try {
			this.positioning = platform.copy();
		} catch (Exception e) {
			// Falls back to sharing the platform settings if copying fails
			this.positioning = platform;
		}
	}

	/**
	 * The result is passed to the navigator factory on each rebuild.
	 */
	abstract boolean isReady();

	protected abstract NavFilterFactory createNavigator();

	/**
	 * Returns the 3 digit SDK version:
	 * major, minor, patch number.
	 * For example: "2.1.10".
	 *
	 * @return The SDK version.
	 */
	public static String getSdkVersion() {
		return sdkVersion.toString();
	}

	@Override
	public void onHeadingUpdate(double heading, SLHeadingStatus status) {
		this.heading = heading;
		this.headingStatus = status;
	}

	@Override
	public void onStepLength(double offset) {
		this.offset = offset;
	}

	@Override
	public void onMotionUpdate(SLMotionType motionType) {
		this.motionType = motionType;
	}

	public void setMapInfo(FilterMode mode) {
	    FilterMode oldMode = this.mapInfo;
		this.mapInfo = mode;
		// Rebuilds only when there is no navigator or the mode differs by reference. Setting the
		// same mode again keeps the current navigator.
		if ((navigator == null) || (oldMode != mapInfo)) {
			rebuildNavigator();
		}
	}

	protected void setPositioning(Settings settings) throws SLIndoorLocationException {
		// Both objects get the same modified values, so they stay in step until the next rebuild
		// copies positioning into platform.
		this.positioning.mergeModifiedFrom(settings);
		platform.mergeModifiedFrom(settings);
	}

	private void rebuildNavigator() {

        boolean isRunning = false;
        SLCoordinate3D lastLocation = null;
        double lastHeading = 0.0;

        // State is read from the old navigator before it is stopped and detached. For example, a
        // running navigator gives a new one reset to its location and heading and then started. If
        // resetLocation fails, the trace is printed and the new navigator keeps its own starting
        // state.
        if (navigator != null) {
            isRunning = navigator.isRunning();
            lastLocation = navigator.getLocation();
            lastHeading = navigator.getHeading2();
            navigator.stop();
            navigator.removeListener();
        }

		try {
			// Lets the new navigator be built with the positioning values; a failed copy leaves
			// platform as it was.
			platform.copyAllFrom(positioning);
		} catch(Exception e) {
			// A failed copy is ignored
		}

		navigator = createNavigator().createNavFilter(mapInfo,
                subMap, isReady(), platform);

        if (lastLocation != null) {
            try {
                navigator.resetLocation(lastLocation, lastHeading);
            } catch (SLIndoorLocationException exc) {
				exc.printStackTrace();
            }
        }

	    if (isRunning) {
            navigator.start();
        }

        navigator.setListener(this);
	}

    public void loadSubMap(SubMapId subMapId) throws SLIndoorLocationException {
		// reset() runs first, so when the id is unknown the old sub map and navigator are already
		// gone when the exception is thrown.
		reset();
        subMap = this.mapTransformer.getSubMap(subMapId);

        if (subMap == null) {
            throw new SLIndoorLocationException("ERROR: Unknown subMapId cannot be loaded. (subMapId = " + subMapId + ")");
        }
	    // After reset, navigator is null, so this always rebuilds, using the platform's filter
	    // module.
	    setMapInfo(platform.getNavFilterModule());
    }

	/**
	 * Returns true only when availability flips. For example, after NOT_AVAILABLE, any status
	 * other than NO_LOCATION_AVAILABLE gives AVAILABLE and true, and a second such update gives
	 * false. All fields are stored whatever the status.
	 */
	public boolean updateLocation(SLCoordinate3D location, double accuracy,
								  SLLocationStatus status, LocationSource locationSource) {
		boolean newStatus;

        LocationAvailability oldAvailability = locationAvailability;
		locationAvailability = (status.equals(SLLocationStatus.NO_LOCATION_AVAILABLE)) ?
				LocationAvailability.NOT_AVAILABLE : LocationAvailability.AVAILABLE;

        newStatus = (locationAvailability != oldAvailability);

        if (newStatus && (locationAvailability.equals(LocationAvailability.AVAILABLE))) {
        }

		this.location = location;
		this.accuracy = accuracy;
		this.locationStatus = status;
		this.locationSource = locationSource;

		if (LocationSource.STEP.equals(locationSource)) {
			this.stepCount++;
		}

		return newStatus;
	}

	public MicelloCoordinate3D convertToMicelloCoordinate(SLCoordinate3D coordinate) {
		return this.mapTransformer.toMicelloCoordinate(coordinate);
	}

	protected void loadSingleSubMap() throws SLIndoorLocationException {
        // Loads only when the map data has exactly one sub map. With zero or several, nothing is
        // loaded and no error is raised.
        List<SubMapId> subMapIds = new ArrayList<SubMapId>(mapData.getAllSubMaps().keySet());

        if (subMapIds.size() == 1) {
            loadSubMap(subMapIds.get(0));
        }
    }

	public FloorNr getFloorNr() {
		return location.getFloorNr();
	}

	public LocationAvailability getLocationAvailability() {
        return locationAvailability;
    }

	public String getMapVersionId() {
        return subMap.getMapInfo().getMapVersionId();
    }

	public SLPath getShortestPath(SLCoordinate3D startPoint, SLCoordinate3D endPoint) throws SLIndoorLocationException {
        if (this.mapTransformer == null) {
            throw new SLIndoorLocationException("Map is not available!");
        }
        // The path finder is built lazily for the current subMap and cleared by reset, so a newly
        // loaded sub map gets a new finder.
        if (pathFinder == null) {
            pathFinder = new ShortestPathFinder2(subMap);
        }
        return pathFinder.findPath(startPoint, endPoint);
	}

	public boolean isLocationAvailable() {
        return (locationAvailability == LocationAvailability.AVAILABLE);
    }

	protected void reset() {

		if (navigator != null) {
			navigator.stop();
		}
		navigator = null;
		location = null;
		accuracy = 0.0;
		heading = 0.0;
		headingStatus = null;
		locationStatus = null;
		locationSource = null;
		// motionType goes back to UNKNOWN rather than null, unlike the other status fields.
		motionType = SLMotionType.UNKNOWN;
		mapInfo = null;
		offset = 0.0;
		pathFinder = null;
		subMap = null;
		stepCount = 0;
		locationAvailability = LocationAvailability.NOT_AVAILABLE;
	}

	public MapInfo getBuildingInfo() {
		return mapData.getMapInfo();
	}
	
	public boolean isSubPath() {
		// Throws until a sub map has been loaded.
		if (subMap == null) {
			throw new RuntimeException("If subpath or not cannot be decided since initalization of object is not finished.");
		}

		return subMap.isMapConfigured();
	}

	protected boolean isEnabled() {
		return platform.check();
	}

    protected boolean isOnPath() {
        return navigator.isMoving();
    }

    /**
     * This and getMapService return the platform object itself through narrower types, so changes
     * made through them reach the settings the navigator was built with.
     */
    protected UpdateCondition getLocationService() {
        return platform;
    }

    protected DebugSettings getMapService() {
        return platform;
    }

    protected boolean isPositioningActive() {
        return platform.getLogToDB();
    }
	
    protected RadioEnableState getSensors() {
        return platform.getRadioEnableState();
    }

	protected boolean hasStepDetection() {
	    return platform.getAlwaysNotifySdkDelegatesWithLocation();
    }

	protected double getStepLength() {
	    return platform.getStdDevMin();
    }

	protected double getAccuracyThreshold() {
	    return platform.getStdDevMax();
    }

	protected double getMaxSpeed() {
	    return platform.getStdToUncertaintyRadiusFactor();
    }

	public void startNavigation() {
		// Has no effect before a navigator has been built.
		if (this.navigator != null) {
			this.navigator.start();
		}
	}

	public void stopNavigation() {
		if (this.navigator != null) {
			this.navigator.stop();
		}
    }

} // NavigationBase
