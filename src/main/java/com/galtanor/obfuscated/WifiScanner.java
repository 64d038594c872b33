package com.galtanor.obfuscated;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs periodic WiFi scans. Each received result schedules the next request, and a 5 s watchdog
 * re-requests a scan when results stop arriving.
 */
public class WifiScanner {

	/**
	 * Delay in ms until a new scan is started, if the old scan results
	 * were not delivered.
	 */
	private final static int SCAN_RESTART_DELAY_MS = 5000;

	/**
	 * Number of consecutive stale scans after which flush the scan results by
	 * all handlers.
	 */
	private final static int FLUSH_SCAN_THRESHOLD = 3;

	/**
	 * The WifiManager, used to obtain scan results.
	 */
	private WifiManager wifiManager;

	/**
	 * A WifiLock, held while scanning.
	 */
	private WifiManager.WifiLock wifiLock = null;

	private Context context;

	private List<WifiConfiguration> savedNetworks;

	/**
	 * Timer used to trigger scans on a regular basis.
	 */
	private Timer scanTimer;

	private DebugSettings settings;

	/**
	 * Counts consecutive watchdog ticks that found the last request overdue. Any tick where it is
	 * not overdue resets it to 0.
	 */
	private int staleScanCount = 0;

	/**
	 * Limits flushScans to at most once per start.
	 */
	private boolean fallbackNotified = false;

	/**
	 * Set externally by the ScanController, this is the timer interval for
	 * the WiFi scans.
	 */
	private long intervalMs;

	/**
	 * Flag used to prevent issuing more than one pending delayed scanRequest().
	 */
	private boolean delayedScanPending;

	/**
	 * Set externally by the ScanController, this is the number of fast scans that
	 * should be executed right after the scan was finished.
	 */
	private int fastScansLeft;

	/**
	 * Set externally by the ScanController, this is the configured number of fast scans,
	 * used to refill fastScansLeft.
	 */
	private int fastScanCount;

	/**
	 * Timestamp from wifiManager.startScan().
	 */
	private long lastScanRequestNanos;

	/**
	 * Whether or not this scanner is started.
	 */
	private boolean running;

	/**
	 * The handler for this scanner.
	 */
	private Handler handler;

	/**
	 * Whether the wifi scan results should be published via ScanDispatcher.
	 */
	private boolean forwardResults;

	/**
	 * The telemetry logger used for this WifiScanner instance.
	 */
	private TelemetryLogger log = TelemetryLogger.getInstance();

	/**
	 * Creates a wifi scanner.
	 *
	 * @param context The context used to obtain the wifi manager.
	 * @param settings The settings used for this scanner.
	 */
	public WifiScanner(Context context, DebugSettings settings) {
		handler = new Handler();
		this.settings = settings;

		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		this.context = context;
	}

	/**
	 * Utility method for checking if wifi is generally enabled.
	 *
	 * @param context Context to get the WifiManager
	 *
	 * @return true if wifi-scans generally available.
	 */
	public static boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	/**
	 * Starts the scanning process.
	 */
	private void startScanning() {
		if (!running) {
			running = true;
			fallbackNotified = false;

			/* disable saved networks prior to scan if necessary */
			if (disableNetworks)
				disableSavedNetworks();

			PackageManager pm = context.getPackageManager();
			// The lock is taken only when WAKE_LOCK is granted. stop releases it only if it is
			// held.
			if (pm.checkPermission(Manifest.permission.WAKE_LOCK, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				/* create and acquire a scan-only wifi lock, released when the scanner is stopped */
				wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, "WIFI_MODE_SCAN_ONLY_tag");
				wifiLock.acquire();
			}

			// The receiver is registered before the first request so that its results are not
			// missed.
			context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

			requestScan();

			// create a timer
			final TimerTask scanTask = new TimerTask() {
				public void run() {
					long now = System.nanoTime();
					// With intervalMs 10000 the timeout is 15000 ms.
					long timeoutMs = 5000 + intervalMs;
					// Despite its name this holds nanoseconds, which is why the timeout is scaled
					// by 1e6 below.
					long elapsedMs = now - lastScanRequestNanos;

					if (elapsedMs > timeoutMs * 1e6) {
						requestScan();

						// The count rises after this check, so the flush fires on the fourth
						// consecutive overdue tick.
						if (staleScanCount >= FLUSH_SCAN_THRESHOLD && !fallbackNotified) {
							// fallbackNotified is set only when forwarding, so without forwarding
							// no flush is ever marked as sent.
							if (forwardResults) {
								ScanDispatcher.flushScans();
								fallbackNotified = true;
							}
						}

						staleScanCount++;
					} else {
						staleScanCount = 0;
					}
				}
			};

			scanTimer = new Timer();
			// Runs on the Timer thread every 5000 ms. Its first check comes right after the
			// initial request, so it finds nothing overdue.
			scanTimer.scheduleAtFixedRate(scanTask, 0, SCAN_RESTART_DELAY_MS);
		}
	}

	/**
	 * Calls wifiManager.startScan() and saves the request timestamp in nanoseconds.
	 */
	private void requestScan() {
		// The result is only logged. The timestamp advances even when startScan returns false,
		// which also postpones the watchdog.
		boolean success = wifiManager.startScan();
		log.logText("wifi.startScan(): " + success);
		lastScanRequestNanos = System.nanoTime();
	}

	/**
	 * Disable all saved networks on the device to avoid unintentional connects during a scan.
	 */
	private void disableSavedNetworks() {
		// The list is kept so that stop re-enables exactly these networks. A null list leaves
		// nothing to restore.
		this.savedNetworks = wifiManager.getConfiguredNetworks();
		if (savedNetworks != null) {
			for (int i = 0; i < savedNetworks.size(); i++) {
				wifiManager.disableNetwork(savedNetworks.get(i).networkId);
			}
		}
	}

	/**
	 * Enable all networks previously saved in getConfiguredNetworks().
	 */
	private void enableSavedNetworks() {
		if (savedNetworks != null) {
			for (int i = 0; i < savedNetworks.size(); i++) {
				// false re-enables each network without disabling the others; reconnect then
				// follows.
				wifiManager.enableNetwork(savedNetworks.get(i).networkId, false);
			}
			wifiManager.reconnect();
		}
	}

	/**
	 * Schedules the next timed scan.
	 */
	private void scheduleNextScan() {
		// schedule next scan
		long nowNano = System.nanoTime();
		long delay;

		// While fast scans remain, each result triggers an immediate request. When they run out
		// the budget is refilled and this scan waits.
		if (fastScansLeft > 0) {
			fastScansLeft--;
			delay = 0;
		} else {
			fastScansLeft = fastScanCount;
			long timeSinceReceivedMs = (int)((nowNano - lastScanTime) / 1E06);
			long timeSinceRequestedMs = (int)((nowNano - lastScanRequestNanos) / 1E06);
			// Example: interval 10000 ms and last request 3000 ms ago gives a delay of 7000.
			// Interval 0 and last request 200 ms ago gives 400, so requests stay at least 600 ms
			// apart.
			long minDelayMs = Math.max(600 - timeSinceRequestedMs, 0);

			delay = Math.max(intervalMs - timeSinceRequestedMs, minDelayMs);
		}
		// Tells configure that a delayed request is queued and must be rescheduled.
		delayedScanPending = true;
		// Runs on the looper of the thread that constructed this scanner.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delayedScanPending = false;
				requestScan();
			}
		}, delay);
	}

	private long lastScanTime = 0L;

	/**
	 * Stops the scanning process.
	 */
	public void stop() {
		if (running) {
			// The running guard matters because unregistering a receiver that is not registered
			// throws IllegalArgumentException.
			context.unregisterReceiver(scanReceiver);
			if (scanTimer != null) {
				scanTimer.cancel();
				scanTimer.purge();
			}
			// Uses the disableNetworks value given at the latest start.
			if (disableNetworks) {
				enableSavedNetworks();
			}

			if (wifiLock != null && wifiLock.isHeld()) {
				wifiLock.release();
			}

			running = false;
		}
	}

	/**
	 * Sets the scan interval and the number of fast scans, rescheduling a pending scan.
	 */
	public void configure(long delta, int fastCount) {
		intervalMs = delta;
		fastScansLeft = fastCount;
		fastScanCount = fastCount;

		if (delayedScanPending) {
			// Removes every callback and message on this handler, then reschedules using the new
			// interval measured from the last request.
			handler.removeCallbacksAndMessages(null);
			scheduleNextScan();
		}
	}

	/**
	 * Starts scanning with results published via the ScanDispatcher.
	 *
	 * @param disableNetworks Whether saved networks are disabled while scanning.
	 */
	public void start(boolean disableNetworks) {
		// forwardResults is only ever set true, so once started, results are always published.
		forwardResults = true;
		this.disableNetworks = disableNetworks;
		startScanning();
	}

	/**
	 * Whether saved networks are disabled while scanning.
	 */
	private boolean disableNetworks;

	/**
	 * The BroadcastReceiver which handles new scan results.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// create log time stamp
			LogRecordTime logTime = new LogRecordTime();
			// retrieve scan results
			List<ScanResult> scanResults = wifiManager.getScanResults();
			// getScanResults may return null; that counts as no results, and the next scan is still
			// scheduled.
			if (scanResults == null) {
				scanResults = new ArrayList<ScanResult>();
			}
			// log
			WifiInfo connection = wifiManager.getConnectionInfo();
			log.logText(connection.toString());

			ArrayList<WifiDetection> detections = new ArrayList<>();
			for (ScanResult sr : scanResults) {
				// The offset is written into the returned ScanResult itself, so every detection
				// built from it carries the offset.
				sr.level += settings.getLevelOffset();
				try {
					detections.add(new ScanResultDetection(logTime, sr));
				} catch (SLIndoorLocationException e) {
					e.printStackTrace();
					continue;
				}
			}
			WifiScan wifiScan = new WifiScan(logTime, detections);
			log.logSensorRecord(wifiScan);

			if (forwardResults) {
				ScanDispatcher.publishScanBatch(wifiScan);
			}

			scheduleNextScan();

			lastScanTime = logTime.receiveTimeNs;
		}
	};
}
