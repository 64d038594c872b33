/*
 * Keeps the user's blue-dot marker and accuracy circle on a Google Map in step with fixes from a
 * location provider and with the device heading from the rotation-vector sensor. Each fix passes
 * through updateLocation: it is optionally smoothed, passed to listeners, used to switch the
 * building's floor, and then handed to the inner BlueDotAnimator. The animator slides the dot from
 * its drawn position to the new one in roughly 50 ms ticks, alternating Handler posts with
 * AsyncTasks. Visibility on every path depends on comparing the dot's floor (mCurrentFloorId) with
 * the floor the user is viewing (mCurrentlyVisibleFloorId). In follow-me mode, sensor events
 * rotate the camera to the true-north heading around the last location.
 */
package com.dorvofen.mapping.bluedot;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorvofen.core.PwLog;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationUpdateResult;
import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.R;
import com.dorvofen.mapping.model.Building;

import java.util.ArrayList;
import java.util.List;

class MyLocationLayer implements PwLocationListener, Building.OnFloorChangedListener{

	private static final String TAG = MyLocationLayer.class.getSimpleName();

    public static final int MODE_NORMAL = 0;
    public static final int MODE_LOCATE_ME = 1;
    public static final int MODE_FOLLOW_ME = 3;

    /**
     * Camera animation length in ms for each heading update, about one sensor sample interval
     * (33333 µs is roughly 30 Hz).
     */
    private static final int CAMERA_MOVE_DURATION = 33;
    private static final int SENSOR_UPDATE_RATE_US = 33333;

	private final DorvofenMap mPwMap;

	private LocationManager.ModifyLocationListener modifyLocationListener;

    private static final float MARKER_ANCHOR_DEFAULT = 0.5f;

	/**
	 * May be null; request and remove calls skip it in that case.
	 */
	private PwLocationProvider mLocationProvider;
	private final Building building;
	/**
	 * Latest fix after smoothing. While the animator runs, its latitude and longitude are
	 * overwritten with the drawn position on each tick.
	 */
	private Location mLastLocation;
	private Marker mMyLocationMarker;
	private Circle mMyLocationAccuracyCircle;

	private boolean mBlueDotSmoothingEnabled;

	private BlueDotAnimator mBlueDotAnimator;

    static int i = 0;

	/**
	 * A 3x3 rotation matrix (9 floats), filled from the rotation vector and reused for every
	 * sensor event.
	 */
	private float[] mRotationMatrix;
	private float[] mOrientation;

	private boolean mTrackingSensors;
	private double mHeading;
	private GeomagneticField mGeomagneticField;

    private boolean mSnappingToRoute;

    private int mMyLocationMode;

    /**
     * Floor of the blue dot, taken from the last non-Fused fix with a floor id. It stays -1 until
     * such a fix arrives.
     */
    private long mCurrentFloorId = -1;

    /** The floor of the fixes currently held by the smoother */
    private long mSmootherFloorId = -1;

    /**
     * Each listener receives every new location after modifyLocationListener has been called.
     */
    private List<LocationManager.LocationListener> updateListeners = new ArrayList<LocationManager.LocationListener>();

    private SensorManager mSensorManager;
    private SensorChangedCallback mSensorChangedCallback;

    /** Blue dot feature is disabled by default. */

    private boolean mBluedotEnable = false;

    /** This is the floor that is currently visible to the user */
    private long mCurrentlyVisibleFloorId = -1;

    /**
     * Only rotation-vector events are handled; other sensor types fall through the switch and are
     * ignored.
     */
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Gets the value of the sensor that has been changed
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ROTATION_VECTOR: {
                    onSensorRotationVectorChanged(event.values);
                    break;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public interface SensorChangedCallback{
        public void onSensorChanged(Location lastKnownLocation, int duration, float heading);
    }

    public void addOnLocationUpdateListener(LocationManager.LocationListener listener){
        updateListeners.add(listener);
    }

    public void removeOnLocationUpdateListener(LocationManager.LocationListener listener){
        updateListeners.remove(listener);
    }

    /**
     * Turns a rotation vector into a heading in [0, 360) and passes it with mLastLocation to the
     * callback. The callback may therefore receive null before the first fix.
     */
    protected void onSensorRotationVectorChanged(float[] values){
        if(values!=null){
            // If the full vector is rejected and it has more than three values, the matrix is
            // rebuilt from the first three components only.
            try {
                SensorManager.getRotationMatrixFromVector(mRotationMatrix, values);
            } catch (IllegalArgumentException e) {

                if (values.length > 3) {
                    float[] v = new float[]{
                            values[0], values[1], values[2]
                    };
                    SensorManager.getRotationMatrixFromVector(mRotationMatrix, v);
                }
            }

            // Keeps X and Y as they are, so the orientation is read in the device's natural frame.
            SensorManager.remapCoordinateSystem(mRotationMatrix,
                    SensorManager.AXIS_X, SensorManager.AXIS_Y,
                    mRotationMatrix);

            SensorManager.getOrientation(mRotationMatrix, mOrientation);
            Location lastKnownLocation = getMyLocation();
            if (lastKnownLocation != null) {
                // Rebuilt on every event from the last location, giving computeTrueNorth the local
                // declination. With no location yet, the heading stays magnetic.
                mGeomagneticField = new GeomagneticField(
                        Double.valueOf(lastKnownLocation.getLatitude()).floatValue(),
                        Double.valueOf(lastKnownLocation.getLongitude()).floatValue(),
                        Double.valueOf(lastKnownLocation.getAltitude()).floatValue(),
                        System.currentTimeMillis());
            }

            // mOrientation[0] is azimuth in radians (-π..π), so this value is -180..180 degrees
            // before normalising.
            float heading = (float) Math.toDegrees(mOrientation[0]);

            mHeading = mod(computeTrueNorth(heading), 360.0f);

            mSensorChangedCallback.onSensorChanged(mLastLocation, CAMERA_MOVE_DURATION, (float)mHeading);
        }

    }

    /**
     * Constructor for MyLocationLayer
     *
     * @param locationProvider the provider that supply you the location update, it could be null
     */
	public MyLocationLayer(PwLocationProvider locationProvider,
                              final DorvofenMap pwMap, Building building) {
		// The map and building are required. The location provider may be null.
		if (pwMap == null)
			throw new IllegalArgumentException("pwMap can not be null");
		if (building == null)
			throw new IllegalArgumentException("building can not be null");

		mLocationProvider = locationProvider;
		mPwMap = pwMap;
		this.building = building;

        mRotationMatrix = new float[9];
        mOrientation = new float[9];

        mSensorManager = (SensorManager) pwMap.getContext().getSystemService(Context.SENSOR_SERVICE);
        // Default callback: recentres the camera on the last location at the current zoom and
        // rotates it to the heading. It does nothing without a location, or when the dot's floor
        // differs from the viewed floor.
        mSensorChangedCallback = new SensorChangedCallback() {
            @Override
            public void onSensorChanged(Location lastKnownLocation, int duration, float heading) {
                if(lastKnownLocation!=null && bluedotVisibleOnFloor(mCurrentlyVisibleFloorId)){
                    float zoom = mPwMap.getGoogleMap().getCameraPosition().zoom;

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(lastKnownLocation.getLatitude(),
                                    lastKnownLocation.getLongitude())).zoom(zoom)
                            .bearing(heading).build();

                    mPwMap.getGoogleMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, null);
                }
            }
        };

	}

	/**
	 *
	 * @param locationProvider  the provider that supply you the location update, it could be null
	 * @param callback receives the location, duration and heading on each sensor change
	 */
    public MyLocationLayer(PwLocationProvider locationProvider,
                              final DorvofenMap pwMap, Building building, final Context context, SensorChangedCallback callback){
        // Runs the main constructor first, then replaces its sensor manager and default callback
        // with ones from the given context and callback.
        this(locationProvider, pwMap, building);
        if (context == null)
            throw new IllegalArgumentException("context can not be null");

        if(callback==null)
            throw new IllegalArgumentException("sensorChangedCallback can not be null");

        mRotationMatrix = new float[9];
        mOrientation = new float[9];

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensorChangedCallback = callback;
    }

    /**
     * Modulo that is never negative for positive y, e.g. mod(-30, 360): -30 % 360 = -30, +360 =
     * 330, % 360 = 330; mod(370, 360) gives 10.
     */
    protected double mod(double x, double y) {
        return (x % y + y) % y;
    }

	/**
	 * Removes location and sensor updates on MyLocation and hides the marker and accuracy circle.
	 */
	public void removeLocationUpdates() {
		if(null != mLocationProvider)
			mLocationProvider.removeLocationUpdates(this);

        // Sensors are stopped along with location updates, so follow-me rotation also ends here.
        removeSensorUpdates();

        if (mBlueDotAnimator!= null) mBlueDotAnimator.stop();

		if (getMyLocationMarker() != null && getMyLocationMarker().isVisible()) {
			getMyLocationMarker().setVisible(false);
		}

		if (getMyLocationAccuracyCircle() != null && getMyLocationAccuracyCircle().isVisible()) {
			getMyLocationAccuracyCircle().setVisible(false);
		}

	}

    /**
     * Requests location updates for MyLocation from LocationProvider and turns
     * off GoogleMap's native MyLocation.
     */
    public void requestLocationUpdates() {
        if(null != mLocationProvider)
            mLocationProvider.requestLocationUpdates(this);

        // setMyLocationEnabled throws SecurityException without location permission; that is
        // logged rather than propagated.
        try {
            // We're using our own custom MyLocation view
            mPwMap.getGoogleMap().setMyLocationEnabled(false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blue dot feature is disabled by default.
     */
    public void setBluedotEnable(boolean enable){
        this.mBluedotEnable = enable;
    }

    public boolean isBluedotEnable(){
        return this.mBluedotEnable;
    }

    /**
     * True when the dot's floor equals floorId, or the dot's floor is FLOOR_UNAVAILABLE (-88), or
     * floorId is -1. Example: dot on floor 5 while viewing floor 7 gives false, so the dot is
     * hidden.
     */
    private boolean bluedotVisibleOnFloor(long floorId){
        return mCurrentFloorId == floorId || mCurrentFloorId == PwMapUtils.FLOOR_UNAVAILABLE || floorId == -1;
    }

    void setModifyLocationListener(LocationManager.ModifyLocationListener modifyLocationListener) {
		this.modifyLocationListener = modifyLocationListener;
	}

	/** Updates location of MyLocation marker and accuracy circle. Also centers the map if MyLocation mode is dynamic. */
	protected void updateLocation(final Location reportedLocation) {
		// Null fixes are ignored. Any exception later in the method is logged and swallowed.
		if (reportedLocation == null)
			return;


		try{
			String reportedLocationProvider = PwMapUtils.getLocationProviderFromLocation(reportedLocation);
			if (reportedLocationProvider == null)
				reportedLocationProvider = "unknown"; // Need a non-null string to do comparisons below.

			long reportedFloorId = PwMapUtils.getFloorIdFromLocation(reportedLocation);

            PwLog.d(TAG,"reportedFloorId = " + reportedFloorId);


            PwLog.d(TAG, "mCurrentFloorId = " + mCurrentFloorId);

			// When a non-Fused fix reports a different real floor, the smoother's history is
			// cleared, so averages never mix positions from two floors.
			if (reportedFloorId != mSmootherFloorId && reportedFloorId != -1 && !reportedLocationProvider.equalsIgnoreCase("Fused")) {
				getBlueDotSmootherInstance().clearLocations();
				mSmootherFloorId = reportedFloorId;
			}

			Location locationToUse = mBlueDotSmoothingEnabled
					? getBlueDotSmootherInstance().addLocation(reportedLocation)
					: reportedLocation;


			// The smoother may return null, and then nothing is updated.
			if (locationToUse == null)
				return;

			// Listeners and the dot are updated only when the result differs from the last stored
			// location.
			if (!locationToUse.equals(mLastLocation)) {
				mLastLocation = locationToUse;

				if (modifyLocationListener!=null) modifyLocationListener.onNewLocation(mLastLocation);

		        for(LocationManager.LocationListener listener : updateListeners)
					listener.onLocationUpdate(mLastLocation);

				if (mBluedotEnable) {
					final LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());

                    // A new animator has no begin position, so its first animateTo jumps straight
                    // to the fix instead of sliding.
                    if(mBlueDotAnimator == null){
						mBlueDotAnimator = new BlueDotAnimator();
                    }else {
						// Clear the animator if any of the following conditions are met:
						// - We had a past position.
						// - And the floor is changed.
						// - And the reported floor id is not -1.
						// - And the location does not come from the "Fused" provider.
						if (mCurrentFloorId != reportedFloorId && reportedFloorId != -1 && !reportedLocationProvider.equalsIgnoreCase("Fused"))
							mBlueDotAnimator.beginLatLng = null;
					}

					// A floor change switches the building's displayed floor and records it as the
					// dot's floor before visibility is recomputed. The circle is read alongside
					// the marker because moveTo creates both.
					if (mCurrentFloorId != reportedFloorId && reportedFloorId != -1 && !reportedLocationProvider.equalsIgnoreCase("Fused")){
						//When floorId changes, show the new floor plan
						building.selectFloorById(reportedFloorId);
						//Once the floor change is complete update the mCurrentFloorId
						mCurrentFloorId = reportedFloorId;
						/*Once the floor changes, update the red dot and blue circle(bluedot) visibility */
						if (getMyLocationMarker() != null) {
							getMyLocationMarker().setVisible(bluedotVisibleOnFloor(mCurrentlyVisibleFloorId));
							getMyLocationAccuracyCircle().setVisible(bluedotVisibleOnFloor(mCurrentlyVisibleFloorId));
						}
					}

					/** Allow users to move around on current floor only
					 * 	When you make the floor change on the map, any movement at the building you are currently visiting
					 * 	has no effect on the blue dot
					 * */
					if(bluedotVisibleOnFloor(mCurrentlyVisibleFloorId))
					    mBlueDotAnimator.animateTo(latLng, mLastLocation.getAccuracy());
				}
			}
		}catch(Exception ex){
			PwLog.e(TAG, "Error occurs in updateLocation: " + ex.getMessage(), ex);
		}
	}

	/** Animates camera to center on location provided and updates or creates MyLocation marker. */
	protected void moveTo(final LatLng coordinates, float locationAccuracy) {
		// Only the locate-me and follow-me modes pan the camera, over 100 ms, to each drawn
		// position.
		if (getMyLocationMode() == MODE_FOLLOW_ME
                || getMyLocationMode() == MODE_LOCATE_ME)
			mPwMap.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLng(coordinates), 100, null);

		// The marker and circle are created on first use and moved afterwards.
		if (getMyLocationMarker() == null)
			createMyLocationMarker(coordinates);
		else
			getMyLocationMarker().setPosition(coordinates);

		if (getMyLocationAccuracyCircle() == null)
  	      	  createMyLocationAccuracyCircle(coordinates, locationAccuracy);
  	      else{
  	    	  getMyLocationAccuracyCircle().setCenter(coordinates);
  	    	  getMyLocationAccuracyCircle().setRadius(locationAccuracy);
  	      }
	}

	/** Creates MyLocation marker using defaults. */
	protected void createMyLocationMarker(LatLng coordinates) {
		if (mMyLocationMarker == null) {

            // An anchor of 0.5, 0.5 centres the icon on the coordinate; z-index 100 draws it above
            // overlays with lower z. Initial visibility follows the floor check.
            mMyLocationMarker = mPwMap.getGoogleMap().addMarker(
                    new MarkerOptions()
                            .icon(getBlueDotIcon(R.drawable.mapping_my_location_blue_dot))
				.anchor(MARKER_ANCHOR_DEFAULT, MARKER_ANCHOR_DEFAULT)
				.position(coordinates)
				.zIndex(100.0f)
                    .visible(bluedotVisibleOnFloor(mCurrentlyVisibleFloorId)));
		}
	}

    /**
     * Provides icon to represent user's current location.
     * @param id resource id for icon representing user in Marker
     * @return user's current location represented by default icon
     */
    protected BitmapDescriptor getBlueDotIcon(final int id){
        return BitmapDescriptorFactory.fromResource(id);
    }

    /** Creates MyLocation accuracy circle using defaults. */
	protected void createMyLocationAccuracyCircle(LatLng origin, float locationAccuracy) {
		if (mMyLocationAccuracyCircle == null) {

			// The radius is the fix accuracy in metres. The fill uses the stroke colour at alpha
			// 51 of 255, about 20 percent opacity.
			mMyLocationAccuracyCircle = mPwMap.getGoogleMap().addCircle(
                    new CircleOptions()
				.center(origin)
				.radius(locationAccuracy)
                .fillColor(Color.argb(51,149,190,228))
                        .strokeWidth(2f)
                        .strokeColor(Color.rgb(149,190,228))
                        .visible(bluedotVisibleOnFloor(mCurrentlyVisibleFloorId))
			);
		}
	}

	protected BlueDotLastAverageSmoother getBlueDotSmootherInstance (){
			return BlueDotLastAverageSmoother.getInstance();
	}

	public Location getMyLocation() { return mLastLocation; }

	public PwLocationProvider getLocationProvider() { return mLocationProvider; }
	void setLocationProvider(PwLocationProvider locationProvider) { mLocationProvider = locationProvider; }

	/**
	 * True only if both the marker and the circle exist and are both visible.
	 */
	public boolean isVisible() { return getMyLocationMarker() != null && getMyLocationAccuracyCircle() != null && getMyLocationMarker().isVisible() && getMyLocationAccuracyCircle().isVisible();}
	public void toggleVisibility(final boolean visible) {
		if (getMyLocationMarker() != null) {
			if (visible) {
				PwLog.v(TAG, "Show MyLocation marker in toggleVisibility");
            } else {
                PwLog.v(TAG, "Hide MyLocation marker in toggleVisibility");
            }

            // Even if visible==true, if the user is on a different floor, the dot should stay hidden.
			getMyLocationMarker().setVisible(visible && bluedotVisibleOnFloor(mCurrentlyVisibleFloorId));
            getMyLocationAccuracyCircle().setVisible(visible && bluedotVisibleOnFloor(mCurrentlyVisibleFloorId));
		}
	}

    @Override
    public void onLocationChanged(Location location) {
        PwLog.d(TAG, "onLocationChanged...");
        // Null locations are dropped here before updateLocation is called.
        if (location != null) {
            updateLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        // No Op
    }

    @Override
    public void onProviderEnabled(String s) {
        // No Op
    }

    @Override
    public void onProviderDisabled(String s) {
        // No Op
    }

    @Override
    public void onLocationUpdateFailed(PwLocationUpdateResult pwLocationUpdateResult) {
        // No Op
    }

	/**
	 * Each run launches an AnimationAsyncTask that computes the next position off the main thread.
	 * Its onPostExecute draws that position and posts run again until the interpolation reaches 1.
	 */
	private final class BlueDotAnimator implements Runnable {

		/**
		 * Start of the current slide. Null means the next target is jumped to directly;
		 * updateLocation sets it to null on floor changes.
		 */
		private LatLng beginLatLng = null;
		private LatLng endLatLng = null;
		private LatLng currentLatLng = null;
		private float mLocationAccuracy;
        private float mCurrentLocationAccuracy;
		private LatLng mSnappedCoordinates;
		private LatLng mIntermediatePosition;
		private List<LatLng> mRouteStepPoints;
		private static final int ANIMATE_REFRESH_RATE = 50; //in millis

		private AsyncTask<Void, Void, Double> mAnimationAsyncTask;
		private final Handler mHandler = new Handler();
		private final Interpolator interpolator = new LinearInterpolator();
		private long startTime = SystemClock.uptimeMillis();
		private static final int ANIMATE_DURATION = 1000;//in millis

		/**
		 * Cancels any pending tick and running task and restarts the clock. If there is no begin
		 * position, it jumps to the target; otherwise it slides from the currently drawn point to
		 * the new target.
		 */
		public void animateTo(final LatLng latLng, float locationAccuracy){

			if (latLng == null || latLng.equals(currentLatLng))
				return;
			mLocationAccuracy = locationAccuracy;
            mCurrentLocationAccuracy = locationAccuracy;
			// Pending ticks are removed both before and after the task is cancelled.
			mHandler.removeCallbacks(this);
			startTime = SystemClock.uptimeMillis();
			if (mAnimationAsyncTask != null)
				mAnimationAsyncTask.cancel(true);
			mHandler.removeCallbacks(this);

			if(beginLatLng == null) {
				beginLatLng =latLng;
				currentLatLng = latLng;
				endLatLng = latLng;
				moveTo(latLng,locationAccuracy);
			}else{
				beginLatLng = currentLatLng;
				endLatLng = latLng;
				mHandler.post(this);
			}
		}

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void run() {

			// Uses the thread pool executor, which needs API 11 (Honeycomb), as the annotation
			// states.
			mAnimationAsyncTask = new AnimationAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		/**
		 * Removes queued ticks and cancels the task only while it is running. Errors are logged.
		 */
		public void stop() {
			try{
				mHandler.removeCallbacks(this);
				if (mAnimationAsyncTask != null && mAnimationAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
					mAnimationAsyncTask.cancel(true);
			}catch(final Exception ex){
				PwLog.e(TAG, "Error in stop", ex);
			}
		}

		private final class AnimationAsyncTask extends AsyncTask<Void, Void, Double>{

			long taskStartTime;

			@Override
			protected void onPreExecute() {
				taskStartTime =  System.currentTimeMillis();
			}


			/**
			 * Returns the interpolation fraction, or null if there are no begin or end points.
			 * With smoothing, t = clamp(elapsed / 1000 ms). Example: at 250 ms, t = 0.25; from
			 * latitude 10.0 to 10.4 this gives 10.1.
			 */
			@Override
			protected Double doInBackground(Void... params) {

				Double interpolation = null;

				if (beginLatLng == null || endLatLng == null)
					return interpolation;

				if (mBlueDotSmoothingEnabled) {
					long elapsed = SystemClock.uptimeMillis() - startTime;

					float t = interpolator.getInterpolation(Math.min(Math.max(0, (float) elapsed / ANIMATE_DURATION), 1));
					interpolation = Double.valueOf(t);

					mIntermediatePosition = new LatLng(
							beginLatLng.latitude + (endLatLng.latitude - beginLatLng.latitude) * t,
							beginLatLng.longitude + (endLatLng.longitude - beginLatLng.longitude) * t);
				}
				else{
					// If there's no smoothing, set the position we're animating to.
					interpolation = Double.valueOf(1);
					mIntermediatePosition = endLatLng;
				}

				final LatLng locationToUse = mIntermediatePosition;
				currentLatLng = locationToUse;

                // Copies the drawn position into mLastLocation, so getMyLocation and the sensor
                // camera follow the animated dot.
                if(mLastLocation != null){
                    mLastLocation.setLatitude(currentLatLng.latitude);
                    mLastLocation.setLongitude(currentLatLng.longitude);
                }

				return interpolation;
			}


			@Override
			protected void onPostExecute(Double interpolation) {

				try{
					// If we're snapping from route, check if we should revert back to the raw coordinates
					if (mSnappedCoordinates == null){
						if (isSnappingToRoute()){
							mSnappingToRoute = false;
							moveTo(currentLatLng, mCurrentLocationAccuracy);
                            mHandler.removeCallbacks(BlueDotAnimator.this);
                            cancel(true);
                            return;
						}
					}
					else if (!isSnappingToRoute()) {
						mSnappingToRoute = true;
						moveTo(currentLatLng, mCurrentLocationAccuracy);
                        mHandler.removeCallbacks(BlueDotAnimator.this);
                        cancel(true);
                        return;
					}

					moveTo(currentLatLng, mCurrentLocationAccuracy);
					// The next tick is scheduled so ticks start about 50 ms apart. Example: a task
					// that took 12 ms gives a 38 ms delay; one that took 70 ms gives 0.
					if (interpolation < 1) {
                            final long elapsedTime = System.currentTimeMillis() - taskStartTime;
                            final long sleepTime = Math.max(0, ANIMATE_REFRESH_RATE - elapsedTime);
                            mHandler.postDelayed(BlueDotAnimator.this, sleepTime);
					}
				}catch(Exception e){
					PwLog.e(TAG, "Error in onPostExecute", e);
				}
			}
		}
	}

	/**
	 * Adds the local magnetic declination to a magnetic heading to get a true-north heading.
	 * Example: 350 + 15 = 365, which mod later turns into 5.
	 */
	protected float computeTrueNorth(float heading) {
        if (getGeomagneticField() != null) {
            return heading + getGeomagneticField().getDeclination();
        } else {

            return heading;
        }
    }

	public void requestSensorUpdates(){
		PwLog.d(TAG, "@requestSensorUpdates");
        // Registration only happens when a callback exists. The heading is reset to 0 first.
        if(mSensorChangedCallback!=null){
            mHeading = 0;
            mTrackingSensors = true;
            mSensorManager.registerListener(
                    mSensorListener,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                    SENSOR_UPDATE_RATE_US);
        }
	}

	public void removeSensorUpdates(){
        PwLog.d(TAG,"@removeSensorUpdates");
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
        }

		// The tracking flag is cleared even when there is no sensor manager to unregister from.
		mTrackingSensors = false;
	}

	public boolean isTrackingSensors(){ return mTrackingSensors; }

	protected GeomagneticField getGeomagneticField() { return mGeomagneticField; }

	protected Marker getMyLocationMarker() { return mMyLocationMarker; }

	protected Circle getMyLocationAccuracyCircle() { return mMyLocationAccuracyCircle; }

	public boolean isSnappingToRoute() { return mSnappingToRoute; }


	public boolean isBlueDotSmoothingEnabled() {
		return mBlueDotSmoothingEnabled;
	}

	public void setBlueDotSmoothingEnabled(boolean mBlueDotSmoothingEnabled) {
		this.mBlueDotSmoothingEnabled = mBlueDotSmoothingEnabled;
	}

    public int getMyLocationMode(){ return mMyLocationMode; }

    /**
     * Follow-me starts sensor updates once, unless they are already tracking; every other mode
     * stops them.
     */
    public void setMyLocationMode(final int myLocationMode){
        mMyLocationMode = myLocationMode;
        if(mMyLocationMode == MODE_FOLLOW_ME && !isTrackingSensors())
            requestSensorUpdates();
        else if(mMyLocationMode != MODE_FOLLOW_ME)
            removeSensorUpdates();
    }

    /**
     * Called when the floor of interest changes; updates the blue dot's
     * visibility for the newly visible floor.
     */
    @Override
    public void onFloorChanged(Building building, long floorId) {
        // a flag that can represent floor of interest
        PwLog.d(TAG, "changing floor from : " + mCurrentlyVisibleFloorId + " to: " + floorId);
        // Records the viewed floor, then recomputes marker and circle visibility against the dot's
        // floor.
        mCurrentlyVisibleFloorId = floorId;

        if (mMyLocationMarker!=null) {
            mMyLocationMarker.setVisible(bluedotVisibleOnFloor(floorId));
            mMyLocationAccuracyCircle.setVisible(bluedotVisibleOnFloor(floorId));
        }
    }
}
