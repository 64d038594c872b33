/*
 * Fans each analytics call out to every framework module that also implements AnalyticsListener,
 * so callers have one entry point and never look up listeners themselves. Each method asks
 * AppFrameworkManager for its module list anew on every call and invokes matching modules in the
 * order that list returns them. The manager holds no state besides its singleton and does not
 * filter, queue or change events; the same arguments reach each listener.
 */
package com.dorvofen.appframework.core.analytics;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;

import java.util.Map;

public class AnalyticsManager implements AnalyticsListener {

	private static AnalyticsManager INSTANCE = null;

	private AnalyticsManager() {

	}

	/**
	 * Lazily creates the single instance on first use and returns that same instance afterwards.
	 */
	public static AnalyticsManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AnalyticsManager();
		}

		return INSTANCE;
	}

	public void onScreenViewed(String pageTitle) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			// Modules that are not AnalyticsListener are skipped, so with no matching module the
			// call does nothing; the same test guards every forwarding method below.
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).onScreenViewed(pageTitle);
			}
		}
	}

	public void onScreenAction(String pageTitle, String action) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).onScreenAction(pageTitle, action);
			}
		}
	}

	public void onScreenViewed(String event, String key, String value) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).onScreenViewed(event, key, value);
			}
		}
	}

	public void onEvent(String event) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).onEvent(event);
			}
		}
	}

	public void onEventWithParameters(String event,
			Map<String, String> parameters) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).onEventWithParameters(event,
						parameters);
			}
		}
	}

	/**
	 * Start, pause, resume and stop all forward the same event name unchanged, so each listener
	 * pairs these four calls by that name.
	 */
	@Override
	public void startTimedEvent(String event) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).startTimedEvent(event);
			}
		}
	}

	@Override
	public void pauseTimedEvent(String event) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).pauseTimedEvent(event);
			}
		}
	}

	@Override
	public void resumeTimedEvent(String event) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).resumeTimedEvent(event);
			}
		}
	}

	@Override
	public void stopTimedEvent(String event) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).stopTimedEvent(event);
			}
		}
	}

	@Deprecated
	public void onPositiveNotificationClick(String pid) {
		for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance()
				.getModules()) {
			if (module instanceof AnalyticsListener) {
				((AnalyticsListener) module).onPositiveNotificationClick(pid);
			}
		}
	}
}
