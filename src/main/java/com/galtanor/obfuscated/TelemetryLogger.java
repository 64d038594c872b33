/*
 * Keeps one process-wide logger whose methods record telemetry only while state is RUNNING and
 * mode is ALL. logSensorRecord and logPayload wrap their argument in a LogRecordWrapper and pass
 * it to the dispatcher while holding the instance lock, so those two calls never run at once.
 * logSignalStrength builds a line in memory: an $AACI tag and a nanoTime stamp, followed by one
 * JSON object holding signal values, the serving cell location when it is GSM or CDMA, and
 * telephony network and SIM details.
 */
package com.galtanor.obfuscated;

import android.location.Location;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

/**
 * 
 * Singleton class to log SignalStrength information.
 */

public class TelemetryLogger {

	/**
	 * Set once, lazily, by getInstance.
	 */
	private static TelemetryLogger instance = null;

	private LogFileWriter dispatcher;

	private LogFileInfo cellMonitor = null;

	public enum LogState {
		NOT_STARTED, RUNNING, PAUSED
	};

	/**
	 * Starts at NOT_STARTED; every log method requires RUNNING before it does anything.
	 */
	private LogState state = LogState.NOT_STARTED;

	public enum LogMode {
		ALL, LOCATIONS
	};

	/**
	 * Every log method also requires ALL, so under LOCATIONS none of them passes its check.
	 */
	private LogMode mode = LogMode.ALL;

	protected TelemetryLogger() {
	}

	/**
	 * Synchronized at class level, so two threads calling this at the same time cannot each create
	 * an instance.
	 */
	public static synchronized TelemetryLogger getInstance() {

		if (instance == null) {
			instance = new TelemetryLogger();
		}
		return instance;
	}

	public void logLocation(Location loc) {

		if (state.equals(LogState.RUNNING) && mode.equals(LogMode.ALL)) {
		}

	}

	public void logSignalStrength(SignalStrength s, TelephonyManager tm) {
		if (state.equals(LogState.RUNNING) && mode.equals(LogMode.ALL)) {
				
			StringWriter sw = new StringWriter();
			// One nanoTime value serves both the line prefix and the JSON time field, so the two
			// agree; its origin is arbitrary, so it only orders or spaces events within one
			// process run.
			long nanotime = System.nanoTime();
			sw.write(String.format("$AACI %d ", nanotime));
		
			JsonWriter jsonWriter = null;
			try {
				jsonWriter = new JsonParserFactory().createWriter(sw);

				jsonWriter.writeStartObject();	// root object
			
				jsonWriter.writeLongField("time", nanotime);
			
				jsonWriter.writeFieldName("SignalStrength");		
				jsonWriter.writeStartObject();
				jsonWriter.writeIntField("gsmSignalStrength", s.getGsmSignalStrength());
				jsonWriter.writeIntField("gsmBitErrorRate", s.getGsmBitErrorRate());
				jsonWriter.writeIntField("cdmaDbm", s.getCdmaDbm());
				jsonWriter.writeIntField("cdmaEcio", s.getCdmaEcio());
				jsonWriter.writeIntField("evdoDbm", s.getEvdoDbm());
				jsonWriter.writeIntField("evdoEcio", s.getEvdoEcio());
				jsonWriter.writeIntField("evdoSnr", s.getEvdoSnr());
				jsonWriter.writeEndObject();
				
				// The location may be GSM, CDMA, some other kind, or null; instanceof is false for
				// null, so in the last two cases no cell-location object is written.
				CellLocation cl = tm.getCellLocation(); 
				if(cl instanceof GsmCellLocation) {
					jsonWriter.writeFieldName("GsmCellLocation");		
					jsonWriter.writeStartObject();
					GsmCellLocation gsmCL = (GsmCellLocation) cl;
					jsonWriter.writeIntField("cid", gsmCL.getCid());
					jsonWriter.writeIntField("lac", gsmCL.getLac());
					jsonWriter.writeEndObject();					
				}
				else
				{
					if(cl instanceof CdmaCellLocation) {
						jsonWriter.writeFieldName("CdmaCellLocation");		
						jsonWriter.writeStartObject();
						CdmaCellLocation cdmaCL = (CdmaCellLocation) cl;
						jsonWriter.writeIntField("baseStationId", cdmaCL.getBaseStationId());
						jsonWriter.writeIntField("baseStationLatitude", cdmaCL.getBaseStationLatitude());
						jsonWriter.writeIntField("baseStationLongitude", cdmaCL.getBaseStationLongitude());
						jsonWriter.writeIntField("networkId", cdmaCL.getNetworkId());
						jsonWriter.writeIntField("systemId", cdmaCL.getSystemId());						
						jsonWriter.writeEndObject();	
						
					}	
				}
	
				jsonWriter.writeFieldName("TelephonyManager");
				jsonWriter.writeStartObject();	
				jsonWriter.writeStringField("networkOperator", tm.getNetworkOperator());
				jsonWriter.writeStringField("networkOperatorName", tm.getNetworkOperatorName());
				jsonWriter.writeIntField("simState", tm.getSimState());
				jsonWriter.writeStringField("simOperator", tm.getSimOperator());
				jsonWriter.writeStringField("simOperatorName", tm.getSimOperatorName());
				jsonWriter.writeStringField("simCountryIso", tm.getSimCountryIso());
				jsonWriter.writeIntField("dataActivity", tm.getDataActivity());
				jsonWriter.writeIntField("dataState", tm.getDataState());
				jsonWriter.writeIntField("networkType", tm.getNetworkType());
				jsonWriter.writeIntField("phoneType", tm.getPhoneType());
				
				jsonWriter.writeEndObject();	

				
				jsonWriter.writeEndObject(); // root object
				
				// Closing completes the JSON; an IOException is printed and swallowed, so the
				// caller never sees the failure.
				jsonWriter.close();
							
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized on the instance, so this method and logPayload run one at a time and the
	 * dispatcher receives whole records.
	 */
	public synchronized void logSensorRecord(SensorLogRecord sensorRecord) {

		if (state.equals(LogState.RUNNING) && mode.equals(LogMode.ALL)) {

			dispatcher.write(new LogRecordWrapper(sensorRecord));
		
		}

	}

	public synchronized void logPayload(LogRecordPayload payload) {

		if (state.equals(LogState.RUNNING) && mode.equals(LogMode.ALL)) {

			dispatcher.write( new LogRecordWrapper(payload));
		
		}

	}

	public void logText(String msg) {

		if (state.equals(LogState.RUNNING) && mode.equals(LogMode.ALL)) {
		}

	}

	public void logNeighboringCells(List<NeighboringCellInfo> neighboringCells) {

		if (state.equals(LogState.RUNNING) && mode.equals(LogMode.ALL)) {
			String line = "";
			long timestamp = System.nanoTime();
			for (NeighboringCellInfo info : neighboringCells) {

				line += String.format("ANCI %d ", timestamp);
				line += info.toString();
			}
		}
	}

	public void logPassiveLocation(Location loc) {

		if (state.equals(LogState.RUNNING) && mode.equals(LogMode.ALL)) {
		}

	}

}
