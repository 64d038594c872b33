package com.galtanor.obfuscated;

import android.content.Context;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns the BLE, barometer, GPS, motion and WiFi scanners. It starts and stops them together, and
 * on each timer tick it changes their scan rates to match the app power state.
 */
public class ScanController {

	/**
	 * The BLE scanner.
	 */
	private BleScanManager beaconScanner;
	
	/**
	 * The barometer sensor.
	 */
	private CellInfoManager barometerScanner;
	
	/**
	 * The GPS scanner.
	 */
	private LocationProvider gpsScanner;
	
	/**
	 * The sensor manager.
	 */
	private SensorCollector motionDetector;
	
	/**
	 * The WiFi scanner.
	 */
	private WifiScanner wifiScanner;	
	
	/**
	 * The last pause time.
	 */
	private long lastPauseMillis;
	
	/**
	 * The last resume time.
	 */
	private long lastResumeMillis;	
	
	/**
	 * The flag indicating if the barometer sensor scanning is enabled.
	 */
	private boolean barometerEnabled = false;
	
	/**
	 * The flag indicating if the beacon scanning is enabled.
	 */
	private boolean beaconScanEnabled;

	/**
	 * The flag indicating if the gps sensor scanning is enabled.
	 */
	private boolean gpsEnabled = false;
	
	/**
	 * The flag indicating if the motion sensor scanning is enabled.
	 */
	private boolean motionEnabled = true;
	
	/**
	 * The flag indicating if the scanning is already started.
	 */
	private boolean started = false;
	
	/**
	 * The flag indicating if the WiFi scanning is enabled.
	 */
	private boolean wifiScanEnabled;
	
	/**
	 * Saved foreground active flag for resetting the settings after the app is in the background.
	 */
	private boolean savedForegroundFlag;
	
	/**
	 * Saved network switching flag for resetting the settings after the app is in the background.
	 */
	private boolean savedNetworkFlag;
	
	/**
	 * The telemetry logger used for this scan controller.
	 */
	private TelemetryLogger log = TelemetryLogger.getInstance();
	
	/**
	 * The relevant settings for this scan controller.
	 */
	private DebugSettings settings;
	
	/**
	 * The background timer.
	 */
	private Timer timer = null;
	
	/**
	 * The current application power state.
	 */
	private AppPowerState appState = AppPowerState.FOREGROUND;	
	
	/**
	 * The constructor of the scan controller.
	 */
	public ScanController(Context context, DebugSettings settings, Map<Integer, AdFieldType> scanFilters) {
		
		this.settings = settings;
		
		// These flags are captured at construction so that a return to FOREGROUND has values to
		// restore, even if the first state change comes before any foreground save.
		savedForegroundFlag = settings.isForegroundActive();
		savedNetworkFlag = settings.isNetworkSwitchingEnabled();
		
		beaconScanner = new BleScanManager(context, settings, scanFilters);
		
		barometerScanner = new CellInfoManager(context);
		
		gpsScanner = new LocationProvider(context);
		
		motionDetector = new SensorCollector(context);
		
		wifiScanner = new WifiScanner(context, settings);
		
		// Both timestamps start equal, so the first tick computes the state from identical pause
		// and resume times.
		lastPauseMillis = System.currentTimeMillis();
		lastResumeMillis = System.currentTimeMillis();		
	}
	
	/**
	 * Applies the given power state to the scanners and the settings, if it differs from the current one.
	 */
	private void applyAppState(AppPowerState requestedState) {
		
		LogRecordTime logTime = new LogRecordTime();
		
		// Requesting the current state again does nothing, so repeated ticks neither reconfigure
		// scanners nor log again.
		if (!requestedState.equals(appState)) {
			
			// Flags are saved only when leaving FOREGROUND. The background cases overwrite these
			// settings, so saving in any other state would capture the background values.
			if (AppPowerState.FOREGROUND.equals(appState)) {
				savedForegroundFlag = settings.isForegroundActive();
				savedNetworkFlag = settings.isNetworkSwitchingEnabled();
			}
			
			log.logPayload(new SensorPowerModeRecord(logTime, requestedState));					
			appState = requestedState;
			
			switch (requestedState) {
			case FOREGROUND:
				// Interval 0 with 0 fast scans makes WifiScanner request the next scan once 600 ms
				// have passed since the last request.
				wifiScanner.configure(0, 0);
				beaconScanner.setScanInterval(settings.getForegroundBeaconCount(), 0);
				motionDetector.startSensors();
				settings.setWifiEnabled(savedForegroundFlag);
				settings.setNetworkSwitchingEnabled(savedNetworkFlag);
				break;
			case BACKGROUND_HIGH:
				// The cast applies before the multiplication, so fractional seconds are dropped:
				// 2.5 s becomes 2000 ms.
				wifiScanner.configure((long) settings.getHighWifiIntervalSeconds() * 1000,
						settings.getHighWifiCount());
				beaconScanner.setScanInterval(
						(long) settings.getHighBeaconIntervalSeconds() * 1000,
						settings.getHighBeaconCount());
				motionDetector.startSensors();
				settings.setWifiEnabled(false);
				settings.setNetworkSwitchingEnabled(savedNetworkFlag);				
				break;
			case BACKGROUND_LOW:
				wifiScanner.configure((long) settings.getLowWifiIntervalSeconds() * 1000,
						settings.getLowWifiCount());
				beaconScanner.setScanInterval(
						(long) settings.getLowBeaconIntervalSeconds() * 1000,
						settings.getLowBeaconCount());
				// Only LOW and SLEEP stop the motion sensors and clear network switching. WiFi is
				// disabled in every background state.
				motionDetector.stopSensors();
				settings.setWifiEnabled(false);
				settings.setNetworkSwitchingEnabled(false);
				break;
			case BACKGROUND_SLEEP:
				wifiScanner.configure((long) settings.getSleepWifiIntervalSeconds() * 1000,
						settings.getSleepWifiCount());
				beaconScanner.setScanInterval(
						(long) settings.getSleepBeaconIntervalSeconds() * 1000,
						settings.getSleepBeaconCount());
				motionDetector.stopSensors();
				settings.setWifiEnabled(false);
				settings.setNetworkSwitchingEnabled(false);				
				break;
			}
		}		
	}
	
	/**
	 * Starts the background timer.
	 */
	private void startTimer() {
		TimerTask tickTask = new TimerTask() {
            public void run() {
                onTimerTick();
            }
        };	
        
        timer = new Timer();
        
        // The cast truncates first, so a tick below 1 s gives 0 ms, which
        // Timer.scheduleAtFixedRate rejects with IllegalArgumentException.
        long interval = (long) settings.getTickIntervalSeconds() * 1000;
        
        // The first tick runs at once. Ticks run on the Timer's own thread, not on the caller's.
        timer.scheduleAtFixedRate(tickTask, 0, interval);
	}
	
	/**
	 * Stops the background timer.
	 */
	private void stopTimer() {
		// A cancelled Timer cannot be reused, so startTimer always builds a new one.
		if (timer != null) {
			timer.cancel();
			timer.purge();			
		}
	}	
	
	/**
	 * Invoked on every timer tick and check current application power state.
	 */
	private void onTimerTick() {
				
		// check current application power state and apply if changed
		applyAppState(AppPowerState.fromTimestamps(lastPauseMillis, lastResumeMillis, settings));			
	}	
	
	/**
	 * Stops the scanning process.
	 */
	public void stopScanning() {
		
		// The timer is stopped first so that no tick reconfigures scanners while they are being
		// shut down.
		stopTimer();		
		
		// stop bluetooth scanning if enabled
		if (beaconScanEnabled) {
			beaconScanner.stop();
		}
		
		// stop barometer sensor scanning if enabled
		if (barometerEnabled) {
			barometerScanner.stopListening();
		}	
		
		// stop gps sensor scanning if enabled
		if (gpsEnabled) {
			gpsScanner.stopUpdates();
		}			
		
		// stop motion sensor scanning if enabled
		if (motionEnabled) {
			motionDetector.stopSensors();
		}	
		
		// stop wifi scanning if enabled
		if (wifiScanEnabled) {
			wifiScanner.stop();
		}
		
		started = false;
	}	
	
	/**
	 * Starts the scanning process.
	 */
	public void startScanning(boolean disableNetworks) {
		
		// Further starts are ignored until stopScanning clears started.
		if (!started) {
		
			// Settings are read once per start, so changes take effect only after a stop and a new
			// start.
			wifiScanEnabled = settings.isWifiScanEnabled();
			beaconScanEnabled = settings.isBeaconScanEnabled();
			
			// start bluetooth scanning if enabled
			if (beaconScanEnabled) {
				beaconScanner.start();				
			}
			
			// start barometer sensor scanning if enabled
			if (barometerEnabled) {
				barometerScanner.startListening();				
			}
			
			// start gps sensor scanning if enabled
			if (gpsEnabled) {
				gpsScanner.startUpdates();
			}			
			
			// start motion sensor scanning if enabled
			if (motionEnabled) {
				motionDetector.startSensors();
			}	
			
			// start wifi scanning if enabled
			if (wifiScanEnabled) {
				wifiScanner.start(disableNetworks);			
			}
			
			started = true;
		}
	}
	
	/**
	 * Has no effect before startScanning. The timer is stopped first so that a later tick cannot
	 * override FOREGROUND.
	 */
	public void resumeForeground() {
		if (started) {
			stopTimer();
			applyAppState(AppPowerState.FOREGROUND);
		}		
	}
	
	
	/**
	 * Only while started: the resume time is recorded and the tick timer begins recomputing the
	 * state from the two timestamps.
	 */
	public void markResumed() {
		if (started) {
			lastResumeMillis = System.currentTimeMillis();
			stopTimer();
			startTimer();
		}		
	}
	
	/**
	 * Recorded even when not started, so the pause time is current once ticks begin.
	 */
	public void markPaused() {
		lastPauseMillis = System.currentTimeMillis();
	}	
	
	public AppPowerState getAppState() {
		return appState;
	}	
	
	/**
	 * Leaves started and wifiScanEnabled unchanged. A later stopScanning still calls stop, which
	 * does nothing when WifiScanner is not running.
	 */
	public void pauseWifiScan() {
		wifiScanner.stop();
	}
	
	public boolean isMotionActive() {
		return motionDetector.hasBarometer();		
	}	
}
