package com.dranotia.android;

/**
 * A contract class for alerting the Central Manager of changes to the sensor data
 */
interface MistSensorManagerListener {

	/**
	 * @see This method is called when a new heading measurement from magnetometer is available
	 * @param heading is the current bearing measured by the magnetometer
	 * @param accuracy is how accurate the magnetometer is
	 */
	void didUpdateHeading(double heading, int accuracy);

	/**
	 * @see This method is called when a new altitude measurement from barometer is available
	 * @param pressure is the current pressure measurement from the barometer
	 * @param altitude is the current altitude 
	 */
	void didUpdateAltitude(float pressure, float altitude);
}
