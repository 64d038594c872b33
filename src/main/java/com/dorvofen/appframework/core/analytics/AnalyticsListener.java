/*
 * Declares the analytics callbacks: screen views and actions, plain and parameterized events, and
 * timed events that are started, paused, resumed and stopped by name. AnalyticsManager implements
 * it to fan calls out, and framework modules implement it to receive them.
 */
package com.dorvofen.appframework.core.analytics;

import java.util.Map;

public interface AnalyticsListener {

	public void onScreenViewed(String pageTitle);

	public void onScreenAction(String pageTitle, String action);

	public void onScreenViewed(String event, String key, String value);

	public void onEvent(String event);

	public void onEventWithParameters(String event, Map<String, String> parameters);

	@Deprecated
	public void onPositiveNotificationClick(String pid);

	public void startTimedEvent(String event);

	public void pauseTimedEvent(String event);

	public void resumeTimedEvent(String event);

	public void stopTimedEvent(String event);
}
