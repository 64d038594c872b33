package com.dranotia.android;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.dranotia.android.filters.MistMotionFilter;
import com.dranotia.android.logging.MistLog;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sensor manager class that handles instantiation and handling of all the sensors found in an Android Device.
 * The sensors handled by this class include the:
 * Accelerometer
 * Magnetic Field 
 * Gravity
 * Barometer (pressure)
 */
class MistSensorManager implements SensorEventListener {

	//Private Datamembers

	/**
	 * The trigger Listener.
	 */
	private final TriggerListener triggerListener = new TriggerListener();

	/**
	 * The lock.
	 */
	private final Lock lock = new ReentrantLock();

	/**
	 * The handler threads started for the registered sensors.
	 */
	private final List<HandlerThread> handlerThreads = new ArrayList<HandlerThread>();

	/**
	 * The sensor manager.
	 */
	private SensorManager sensorManager;

	/**
	 * The application.
	 */
	private Application application;

	/**
	 * The sensor information.
	 */
	private JSONArray sensorInformation;

	/**
	 * The tag.
	 */
	private String tag;

	/**
	 * The aggregate data.
	 */
	private JSONObject aggregateData;

	/**
	 * Motion filter applied to the accelerometer values
	 */
	private MistMotionFilter motionFilter;

	/**
	 * Display. Needed for identifying orientation and re-mapping coordinates for the magnetic field
	 */
	private Display display;

	/**
	 * The geomagnetic field values to calculate the user's direction
	 */
	private float[] mGeomagnetic = { 0.0F, 0.0F, 0.0F };

	/**
	 * The gravity to calculate the user's direction
	 */
	private float[] mGravity = { 0.0F, 0.0F, 0.0F };

	/**
	 * Used for tracking sample rate
	 */
	private Date sampleRateLastSecond;

	/**
	 * Used for tracking sample rate
	 */
	private int sampleRateCount;

	/**
	 * Used for tracking sample rate
	 */
	private int sampleRateHz;

	//Listener for updating heading
	private MistSensorManagerListener mistSensorManagerListener;

	//Magnetic and Pressure Sensors

	private Sensor accelerometer;

	private Sensor gravity;

	private Sensor pressure;

	private Sensor magneticField;

	private JSONObject linearAccelerationJSON;

	private double gravityValues[] = {0, 0, 0};

	private float mPressure = 0;

	private int magneticAccuracy = 0;

	private static final int HISTORY_FOR_SECS = 1;

	//Number of values specified for rounding to
	private static final int NUM_OF_SIGNIFICANT_DIGITS = 2;

	private static final int SCAN_DURATION = 3;

	private static final int SEND_DURATION = 100;

	//How often to calculate the sample rate
	private static final int SAMPLE_RATE_UPDATE_INTERVAL_SEC = 3;

	//...and converting to milliseconds
	private static final int SAMPLE_RATE_UPDATE_INTERVAL_MS = SAMPLE_RATE_UPDATE_INTERVAL_SEC * 1000;


	//Protected Functions	

	/**
	 * Instantiates a new mist sensor manager.
	 */
	protected MistSensorManager(MSTCentralManager mistManager, Application application, String tag, MistSensorManagerListener mistSensorManagerListener) {

		this.application = application;
		this.aggregateData = new JSONObject();
		this.tag = tag;
		this.motionFilter = new MistMotionFilter();
		this.mistSensorManagerListener = mistSensorManagerListener;

		// Initialize sample rate tracking
		this.sampleRateLastSecond = new Date();
		this.sampleRateCount = 0;
		this.sampleRateHz = 0; // until a sample rate value can be calculated
		
		//Get the display (needed for magnetic coordinate re-mapping)
		display = ((WindowManager) application.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

	}


	/**
	 * Sets the sensor information.
	 *
	 * @param jsonArray the new sensor information
	 */
	protected void setSensorInformation(JSONArray jsonArray) {
		// A null array is replaced by an empty one, so later put and length calls always have an
		// array to work on.
		try {
			this.lock.lock();
			if (jsonArray != null) {
				this.sensorInformation = jsonArray;
			}
			else {
				this.sensorInformation = new JSONArray();
			}
		}
		finally {
			this.lock.unlock();
		}
	}


	/**
	 * Puts the sensor information.
	 *
	 * @param jsObject the sensor information
	 */
	protected void putSensorInformation(JSONObject jsObject) {
		// This expects the buffer to exist already, either from start() or from
		// setSensorInformation().
		try {
			this.lock.lock();
			this.sensorInformation.put(jsObject);
		}
		finally {
			this.lock.unlock();
		}
	}


	/**
	 * Get the sensor sample rate
	 *
	 * @return the sample rate in Hz (calculated once every SAMPLE_RATE_UPDATE_INTERVAL_SEC)
	 */
	public int getSensorSampleRate() {
		return sampleRateHz;
	}


	//Private Functions	

	/**
	 * Removes the redundant fields.
	 *
	 * @return the JSON array
	 */
	private JSONArray removeRedundantFields() {
		// When no entry carries a "Date" key, the buffer is returned as it is. Otherwise each
		// entry is rebuilt without its "Date" field.
		JSONArray removedRedundantField = null;
		JSONArray tempArray = this.getSensorInformation();
		if (!tempArray.toString().contains("Date")) {
			removedRedundantField = tempArray;
		} else {
			removedRedundantField = new JSONArray();
			for (int i = 0; i < tempArray.length(); i++) {
				JSONObject tempObject = null;
				JSONObject removedRedundantFieldObject = new JSONObject();
				try {
					tempObject = tempArray.getJSONObject(i);
				} catch (JSONException e) {
					if (MSTCentralManager.ERROR) {
						MistLog.e(MSTCentralManager.tag,"JSONException in removeRedundantFields");
					}
				}
				Iterator<String> j = tempObject.keys();
				while (j.hasNext()) {
					String key = j.next();
					if (!key.equalsIgnoreCase("Date")) {
						try {
							if (tempObject.get(key) instanceof JSONObject) {
								removedRedundantFieldObject = (JSONObject) tempObject.get(key);
							}
						} catch (JSONException e) {
							if (MSTCentralManager.ERROR) {
								MistLog.e(MSTCentralManager.tag,"JSONException in removeRedundantFields");
							}
						}
					}
				}
				// Entries with no kept field are dropped, so the result can be shorter than the
				// input.
				if (removedRedundantFieldObject.length() > 0) {
					removedRedundantField.put(removedRedundantFieldObject);
				}
			}
		}
		return removedRedundantField;
	}


	/**
	 * Handling condensing the information (keeps at most the last 60 entries)
	 *
	 */
	private JSONArray condenseSensorInformation() {
		// Keeps only the newest 60 entries. For example, with 75 entries, indices 15 to 74 are
		// copied. With 60 or fewer, the same array is returned rather than a copy.
		JSONArray tempSensor = new JSONArray();

		if (sensorInformation.length() > 60) {
			for (int n = sensorInformation.length() - 60; n < sensorInformation.length(); n++) {
				try {
					tempSensor.put(sensorInformation.get(n));
				} catch (JSONException e) {
					if (MSTCentralManager.ERROR) {
						MistLog.e(MSTCentralManager.tag, "JSONException in condenseSensorInformation");
					}
				}
			}
		} else {
			tempSensor = sensorInformation;
		}

		return tempSensor;
	}

	private boolean calculateMotion() {

		// The reference is read under the lock, but the array is scanned after the lock is
		// released.
		JSONArray tempSensorInformation = null;

		try {
			lock.lock();
			tempSensorInformation = sensorInformation;
		} finally {
			lock.unlock();
		}
		
		int numMoving = 0;

		if(tempSensorInformation != null && tempSensorInformation.length() > 0) {

			boolean [] moving = new boolean[tempSensorInformation.length()];

			for(int i = 0; i < tempSensorInformation.length(); i++) {

				try {
					JSONObject values = tempSensorInformation.getJSONObject(i);
					double x = values.getDouble("X");
					double y = values.getDouble("Y");
					double z = values.getDouble("Z");
					// An entry counts as moving only when its vector length is above 0.1. For
					// example, X=0.06, Y=0.08, Z=0 gives exactly 0.1, which counts as not moving.
					double magnitude = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));

					if(magnitude > 0.1) {
						moving[i] = true;
					}
					else {
						moving[i] = false;
					}


				} catch (JSONException e) {
					//do nothing
				}
			}

			for(int i = 0; i < moving.length; i++) {

				numMoving += moving[i] ? 1 : 0;

			}

		}

		// More than 8 moving entries are needed, whatever the buffer length. An empty or null
		// buffer gives false.
		return numMoving > 8;

	}

	/**
	 * Gets the sensor information and clears the data once returned.
	 *
	 * @return the sensor information
	 */
	protected JSONArray getSensorInformation(Date date) {

		// The lock is reentrant, so the nested calls below can take it again on the same thread.
		JSONArray sensorInfo = new JSONArray();

		try {
			this.lock.lock();
			//Keep only the most recent entries
			sensorInfo = this.condenseSensorInformation();
			//remove entries older than HISTORY_FOR_SECS before the given date
			this.removeOldData(date);
			//Get rid of redundancies in the data
			sensorInfo = this.removeRedundantFields();
		}
		finally {
			this.lock.unlock();
		}

		return sensorInfo;
	}


	/**
	 * Gets the sensor information and clears the data once returned.
	 *
	 * @return the sensor information
	 */
	protected JSONArray getSensorInformation() {
		// Returns at most the newest 60 entries and starts a new empty buffer, so each entry is
		// handed out once.
		JSONArray sensorInfo = new JSONArray();
		try {
			this.lock.lock();
			sensorInfo = this.condenseSensorInformation();
			sensorInformation = new JSONArray();
		}
		finally {
			this.lock.unlock();
		}
		return sensorInfo;
	}


	/**
	 * Removes the old data.
	 */
	protected void removeOldData(Date date) {
		JSONArray tempSensor = new JSONArray();
		tempSensor = this.sensorInformation;
		//Set the default size of the array to be equal to the number of elements
		int [] listOfElements = new int[tempSensor.length() + 1];
		Arrays.fill(listOfElements, -1);
		//Set the date formatter to UTC
		TimeZone tz = TimeZone.getTimeZone("UTC");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US);
		df.setTimeZone(tz);

		//Set up a date field to compare HISTORY_FOR_SECS back in time
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The cutoff is HISTORY_FOR_SECS seconds before the given date. With 1 second and a date
		// at 12:00:05.000, entries stamped before 12:00:04.000 are removed.
		Date threeSecsOldDate = new Date(calendar.getTimeInMillis() - (HISTORY_FOR_SECS * 1000));
		int index = 0;

		for (int i = 0; i < tempSensor.length(); i++) {
			try {
				JSONObject jsonObj = tempSensor.getJSONObject(i);
				if (jsonObj.length() > 0) {
					if (jsonObj.has("Date")) {
						Date dateStamp = null;
						try {
							// The pattern is read in UTC. Entries whose date does not parse are
							// kept.
							dateStamp = df.parse(jsonObj.getString("Date"));
							if (dateStamp.before(threeSecsOldDate)) {
								listOfElements[index] = i;
								index++;
							}
						} catch (ParseException e) {
							if (MSTCentralManager.ERROR) {
								MistLog.e(MSTCentralManager.tag,"ParseException in removeOldData");
							}
						}
					}
				}
			} catch (JSONException e) {
				if (MSTCentralManager.ERROR) {
					MistLog.e(MSTCentralManager.tag,"JSONException in Sensor removeOldData: " + tempSensor.toString());
				}
			}
		}

		//Remove the elements that were too old
		if (listOfElements != null) {
			this.removeElements(listOfElements);
		}
	}


	/**
	 * Removes the elements.
	 *
	 * @param listOfElements the list of elements
	 */
	private void removeElements(int[] listOfElements) {
		JSONArray tempArray = new JSONArray();
		JSONArray tempSensor = new JSONArray();
		tempSensor = this.sensorInformation;
		boolean validElement = false;
		int index = 0;
		//Get the index of the first -1 element (determine array size)
		for (int n = 0; n < listOfElements.length; n++) {
			if (listOfElements[n] < 0) {
				index = n;
				break;
			}
		}
		for (int i = 0; i < tempSensor.length(); i++) {
			validElement = true;
			for (int n = 0; n < index; n++) {
				if (i == listOfElements[n]) {
					validElement = false;
					break;
				}
			}
			if (validElement) {
				try {
					tempArray.put(tempSensor.get(i));
				} catch (JSONException e) {
					if (MSTCentralManager.ERROR) {
						MistLog.e(MSTCentralManager.tag,"JSONException in removeElements");
					}
				}
			}
		}
		// When every entry is dropped, the buffer becomes an empty array through the null path of
		// setSensorInformation().
		if (tempArray.length() > 0) {

			this.setSensorInformation(tempArray);
		}
		else {
			this.setSensorInformation(null);
		}
	}


	/**
	 * Verify capability.
	 */
	private void verifyCapability() {
		// Each available sensor is registered on its own HandlerThread, so its callbacks do not
		// run on the main thread. Absent sensors are only logged.
		this.sensorManager = (SensorManager) this.application.getSystemService(application.SENSOR_SERVICE);

		//Register the listener for accelerometer
		if (this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
			if (MSTCentralManager.DEBUG) {
				MistLog.d(tag, "Accelerometer Sensor:Present");
			}

			this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			HandlerThread sensorHandlerThread = new HandlerThread("sensorThread");
			sensorHandlerThread.start();
			this.handlerThreads.add(sensorHandlerThread);
			Handler sensorHandler = new Handler(sensorHandlerThread.getLooper());

			this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);

		} else {
			if (MSTCentralManager.DEBUG) {
				MistLog.d(tag, "Accelerometer Sensor:Absent");
			}
		}


		//register the listener for magnetometer
		if (this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
			if (MSTCentralManager.DEBUG) {
				MistLog.d(tag, "Magnetic Field Sensor: Present");
			}

			this.magneticField = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			HandlerThread sensorHandlerThread = new HandlerThread("magneticThread");
			sensorHandlerThread.start();
			this.handlerThreads.add(sensorHandlerThread);
			Handler sensorHandler = new Handler(sensorHandlerThread.getLooper());

			this.sensorManager.registerListener(this, this.magneticField, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
		} else {
			if (MSTCentralManager.DEBUG) {
				MistLog.d(tag, "Magnetic Field Sensor:Absent");
			}
		}
		
		//register the listener for gravity sensor
		if (this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
			if (MSTCentralManager.DEBUG) {
				MistLog.d(tag, "Gravity Sensor: Present");
			}

			this.gravity = this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			HandlerThread sensorHandlerThread = new HandlerThread("gravityThread");
			sensorHandlerThread.start();
			this.handlerThreads.add(sensorHandlerThread);
			Handler sensorHandler = new Handler(sensorHandlerThread.getLooper());

			this.sensorManager.registerListener(this, this.gravity, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
		} else {
			if (MSTCentralManager.DEBUG) {
				MistLog.d(tag, "Magnetic Field Sensor:Absent");
			}
		}
		
		//Register the listener for barometer
		if (this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
			if (MSTCentralManager.DEBUG) {
				MistLog.d(tag, "Pressure Sensor: Present");
			}

			this.pressure = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			HandlerThread sensorHandleThread = new HandlerThread("pressureThread");
			sensorHandleThread.start();
			this.handlerThreads.add(sensorHandleThread);
			Handler sensorHandler = new Handler(sensorHandleThread.getLooper());

			this.sensorManager.registerListener(this, this.pressure, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
		} else {
			if (MSTCentralManager.DEBUG) {
				MistLog.d(tag, "Pressure Sensor: Absent");
			}
		}
	}


	/**
	 * Round.
	 *
	 * @param d the value to round
	 * @param decimalPlace the decimal place
	 * @return the rounded value
	 */
	private double round(float d, int decimalPlace) {
		// MathContext counts significant digits, not decimal places. For example, 123.456 rounded
		// with 2 gives 120, and 0.012345 gives 0.012.
		BigDecimal bd = new BigDecimal(d);

		bd = bd.round(new MathContext(decimalPlace));

		return bd.doubleValue();
	}


	//Overriden Functions

	/* 
	 * (non-Javadoc)
	 * 
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

		// Android accuracy levels are mapped to 0 (unreliable or unknown) through 3 (high). This
		// value is passed along with every heading update.
		if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
			switch (accuracy) {
			case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
				this.magneticAccuracy = 1;
				break;

			case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
				this.magneticAccuracy = 2;
				break;

			case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
				this.magneticAccuracy = 3;
				break;

			case SensorManager.SENSOR_STATUS_UNRELIABLE:
				this.magneticAccuracy = 0;
				break;
			default:
				//Default to unreliable
				this.magneticAccuracy = 0;
				break;
			}
		}
		
		else if (sensor.getType() == Sensor.TYPE_PRESSURE){
			if (MSTCentralManager.DEBUG) {
			MistLog.d(tag, "Accuracy of the pressure sensor is "+ accuracy);
			}
		}

	}


	/* 
	 * (non-Javadoc)
	 * 
	 * @see android.hardware.SensorEventListener#
	 * onSensorChanged(android.hardware.SensorEvent)
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	public void onSensorChanged( SensorEvent event) {

		if (MSTCentralManager.VERBOSE) {
			MistLog.v(tag, "Sensor Information Changed. Type = " + event.sensor.getStringType() + " values = " + Arrays.toString(event.values));
		}

		// Every event counts toward the rate, whatever the sensor type, so the rate reflects all
		// registered sensors together.
		updateSampleRateCounters();

		// If it is the accelerometer sensor...
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			
			// Acceleration as reported by Android's sensor service
			float[] values = event.values;

			//Filter input conversion
			double [] filterInput = new double[values.length];
			for(int i = 0; i < values.length; i++) {
				filterInput[i] = (double) values[i];
			}
			
			// The filter receives the current measured rate, which stays 0 during the first update
			// interval.
			double [] output = motionFilter.filter(filterInput, sampleRateHz);
			// Rounds to 2 decimal places. For example, 1.23456 becomes 123.456, which rounds to
			// 123 and gives 1.23.
			double x = Math.round(output[0] * Math.pow(10, NUM_OF_SIGNIFICANT_DIGITS)) / (Math.pow(10, NUM_OF_SIGNIFICANT_DIGITS));
			double y = Math.round(output[1] * Math.pow(10, NUM_OF_SIGNIFICANT_DIGITS)) / (Math.pow(10, NUM_OF_SIGNIFICANT_DIGITS));
			double z = Math.round(output[2] * Math.pow(10, NUM_OF_SIGNIFICANT_DIGITS)) / (Math.pow(10, NUM_OF_SIGNIFICANT_DIGITS));
			
			try {
				linearAccelerationJSON = new JSONObject();
				linearAccelerationJSON.put("X", x);
				linearAccelerationJSON.put("Y", y);
				linearAccelerationJSON.put("Z", z);

				// Readings are appended under the lock. They accumulate until
				// getSensorInformation() takes them.
				this.putSensorInformation(linearAccelerationJSON);

			} catch (JSONException e) {
				if (MSTCentralManager.ERROR) {
					MistLog.e(MSTCentralManager.tag, "JSONException in onSensorChanged-Accelerometer");
				}
			}
		}


		//If it is the gravity sensor...
		else if(event.sensor.getType() == Sensor.TYPE_GRAVITY){

			//If the sensor has new values
			if(event.values != null){
				// Update the gravity array with the new values
				mGravity = event.values.clone();
			}

		}


		// If it is the magnetic sensor...
		else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

			//If the sensor has new values
			if(event.values != null){
				// Update the triad array with the new values
				mGeomagnetic = event.values.clone(); 

				//Get the heading
				extractHeading();
			}
		
		// If it is the barometer sensor
		}else if(event.sensor.getType() == Sensor.TYPE_PRESSURE){
			
			//If the sensor has new values
			if(event.values != null){
				
				//store the pressure value from the sensor
				mPressure = event.values[0];
				
				//send it to the listener
				extractPressure();	
			}		
		}
	}

	/**
	 * Use the sensors to calculate the heading
	 */
	private void extractHeading(){

		//If both the gravity and the geomagnetic values are not null, process the triad values to
		//calculate the direction the user's body is facing
		if(mGravity != null && mGeomagnetic != null) {

			float[] RTmp = new float[9];
			float[] I = null;

			// getRotationMatrix returns false when the gravity and field vectors cannot give a
			// rotation matrix. In that case no heading is reported.
			if(SensorManager.getRotationMatrix(RTmp, I, mGravity, mGeomagnetic)){

				//Re-map the coordinate system based on the rotation of the display
				float [] R = new float[9];
				// Remapping keeps the heading relative to the screen's top edge in each display
				// rotation.
				switch(display.getRotation()) {
					case Surface.ROTATION_0:
						SensorManager.remapCoordinateSystem(RTmp, SensorManager.AXIS_X, SensorManager.AXIS_Y, R);
						break;

					case Surface.ROTATION_90:
						SensorManager.remapCoordinateSystem(RTmp, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, R);
						break;

					case Surface.ROTATION_180:
						SensorManager.remapCoordinateSystem(RTmp, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, R);
						break;

					case Surface.ROTATION_270:
						SensorManager.remapCoordinateSystem(RTmp, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, R); 
						break;
				}

				//Calculate the heading
				float[] results = new float [3];
				// results[0] is the azimuth in radians, in the range -π to π.
				SensorManager.getOrientation(R, results);

				//Convert results to degrees
				float current_measured_bearing = (float) (results[0]*180/Math.PI);

				//Fix negative degrees
				if(results[0] < 0) {
					// This shifts the heading into 0 to 360 degrees. For example, -π/2 gives -90,
					// which becomes 270.
					current_measured_bearing += 360;
				}

				mistSensorManagerListener.didUpdateHeading((double) current_measured_bearing, this.magneticAccuracy);
					

			}
		}

	}

	/**
	 * Pass the measured pressure and calculated altitude to the listener
	 */
	private void extractPressure() {

		//If a non-zero pressure is returned
		if(mPressure != 0){
			
			//Constant of standard atmospheric pressure of 1013.25millibar
			final float PRESSURE_AT_SEA_LEVEL = SensorManager.PRESSURE_STANDARD_ATMOSPHERE;
			
			//calculated altitude from atmospheric pressure
			float altitudeCalculated = SensorManager.getAltitude(PRESSURE_AT_SEA_LEVEL, mPressure);

			mistSensorManagerListener.didUpdateAltitude(mPressure, altitudeCalculated);
		}
	}

	/**
	 * Start sensor service.
	 */
	protected void start() {

		// The buffer is created before the listeners are registered, because onSensorChanged
		// appends to it directly.
		if (this.sensorInformation == null) {
			this.sensorInformation = new JSONArray();
		}
		if (MSTCentralManager.INFO) {
			MistLog.i(tag, "Starting Sensor Scan");
		}

		this.verifyCapability();

	}


	/**
	 * Stop sensor service.
	 */
	protected void stop() {

		this.unregisterListeners();

		if (MSTCentralManager.INFO) {
			MistLog.i(tag, "Stopping Sensor Scan");
		}

		this.sensorInformation = new JSONArray();

	}

	/**
	 * Update the sample rate counter.
	 */
	private void updateSampleRateCounters() {

		sampleRateCount++;
		Date now = new Date();

		// Has the update interval passed since the last check?
		if ((now.getTime() - sampleRateLastSecond.getTime()) >= SAMPLE_RATE_UPDATE_INTERVAL_MS) {
			// update the samples per second
			sampleRateHz = sampleRateCount / SAMPLE_RATE_UPDATE_INTERVAL_SEC;
			// reset counters
			sampleRateLastSecond = now;
			sampleRateCount = 0;

			if (MSTCentralManager.DEBUG) {
				MistLog.d(tag, "Sensor sample rate = " + sampleRateHz + " Hz");
			}
		}
	}

	/**
	 * Unregister listeners.
	 */
	private void unregisterListeners() {
		this.sensorManager.unregisterListener(this);
		for (HandlerThread thread : this.handlerThreads) {
			thread.quit();
		}
		this.handlerThreads.clear();
	}


	/**
	 * Adds the given object to the sensor information and wraps the collected information in a JSON object.
	 *
	 * @param jsonSensorObject the sensor object to add
	 */
	private void sendInfo(JSONObject jsonSensorObject) {

		if (MSTCentralManager.DEBUG) {
			MistLog.d(tag, "Sending Sensor Info");
		}

		// The put and the read happen together under the monitor. The read also empties the
		// buffer.
		synchronized (this) {

			JSONObject jsObj = new JSONObject();

			try {
				this.putSensorInformation(jsonSensorObject);

				jsObj.put("Sensor", this.getSensorInformation());
			} catch (JSONException e) {

				if (MSTCentralManager.ERROR) {
					MistLog.e(MSTCentralManager.tag, "JSONException in sendInfo Sensor");
				}
			}

		}

	}
}
