/*
 * Tracks how long an analytic event runs, leaving out paused spans, and adds that duration to the
 * JSON body built by the parent event. Calls go: construct, then any mix of pause and resume, then
 * end; -1 marks a timestamp that is not yet set.
 */
package com.dorvofen.analytics;

import android.content.Context;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

class TimedAnalyticEvent extends AnalyticEvent {
	private static final String TAG = "TimedAnalyticEvent";

	private long startTime;
	private long endTime;
	private long pauseTime;
	private long pauseOffset;

	public TimedAnalyticEvent(String sessionId, String namespace) {
		super(sessionId, namespace);
		// set start time
		startTime = System.currentTimeMillis();
		endTime = -1;
		pauseTime = -1;
		pauseOffset = 0;
	}

	public void pause() {
		// Repeated pauses keep the first timestamp, so a second pause doesn't shorten the excluded
		// span.
		if (pauseTime == -1) {
			pauseTime = System.currentTimeMillis();
		}
	}

	public void resume() {
		long time = System.currentTimeMillis();
		// Resume without a prior pause changes nothing; e.g. paused at 5000 and resumed at 8000
		// adds 3000 ms to pauseOffset.
		if (pauseTime != -1) {
			pauseOffset += time - pauseTime;
			pauseTime = -1;
		}
	}

	public void end() {
		if (endTime == -1) {
			// if we ended when paused, then end event at paused time.
			if (pauseTime != -1) {
				endTime = pauseTime;
			} else {
				endTime = System.currentTimeMillis();
			}
		}
	}

	public long duration() {
		// Whole seconds, truncated: start 0, end 12500 and offset 3000 give 9; the result is -1
		// until end is called.
		return (endTime != -1) ? (endTime - startTime - pauseOffset) / 1000 : -1;
	}

	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	long getStartTime() {
		return startTime;
	}

	@Override
	public String buildBody(Context context, Location location) {
		String s = super.buildBody(context, location);
		// A null parent body or malformed JSON yields null rather than a body without a duration.
		if (s != null) {
			JSONObject json;
			try {
				json = new JSONObject(s);
				JSONObject appEventData = json.getJSONObject("applicationEventData");
				appEventData.put("duration", duration());
				json.put("applicationEventData", appEventData);
			} catch (JSONException e) {
				json = null;
			}
			return (json != null) ? json.toString() : null;
		}
		return null;
	}

	@Override
	public boolean equals( Object o ) {
		if( this == o ) return true;
		if( o == null || getClass() != o.getClass() ) return false;
		if( !super.equals( o ) ) return false;

		TimedAnalyticEvent that = ( TimedAnalyticEvent ) o;

		if( endTime != that.endTime ) return false;
		if( pauseOffset != that.pauseOffset ) return false;
		if( pauseTime != that.pauseTime ) return false;
		if( startTime != that.startTime ) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + ( int ) ( startTime ^ ( startTime >>> 32 ) );
		result = 31 * result + ( int ) ( endTime ^ ( endTime >>> 32 ) );
		result = 31 * result + ( int ) ( pauseTime ^ ( pauseTime >>> 32 ) );
		result = 31 * result + ( int ) ( pauseOffset ^ ( pauseOffset >>> 32 ) );
		return result;
	}

	@Override
	public String toString() {
		return "TimedAnalyticEvent [startTime=" + startTime + ", endTime=" + endTime + ", pauseTime=" + pauseTime
				+ ", pauseOffset=" + pauseOffset + "]";
	}
}
