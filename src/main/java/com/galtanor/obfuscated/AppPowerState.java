/*
 * Picks a background activity level from how long ago two epoch-millisecond timestamps were,
 * compared against four thresholds that DebugSettings gives in seconds. fromTimestamps returns one
 * of the three background levels and never FOREGROUND.
 */
package com.galtanor.obfuscated;

public enum AppPowerState {

  FOREGROUND("FOREGROUND"),
  BACKGROUND_HIGH("BACKGROUND_HIGH"),
  BACKGROUND_LOW("BACKGROUND_LOW"),
  BACKGROUND_SLEEP("BACKGROUND_SLEEP");

  private final String label;

  AppPowerState(String label) {
    this.label = label;
  }

  public static AppPowerState fromTimestamps(long firstTimestamp, long secondTimestamp, DebugSettings debugSettings) {
    long durationHighState1ms = (long) debugSettings.getHighStateDuration1() * 1000L;
    long durationHighState2ms = (long) debugSettings.getHighStateDuration2() * 1000L;
    long durationLowState1ms = (long) debugSettings.getLowStateDuration1() * 1000L;
    long durationLowState2ms = (long) debugSettings.getLowStateDuration2() * 1000L;
    long now = System.currentTimeMillis();
    long diff = now - firstTimestamp;
    long diff2 = now - secondTimestamp;
    // Both ages must be under their own threshold; e.g. limits of 30 s and 60 s with ages 10 s and
    // 70 s fall through to the low check.
    if (diff < durationHighState1ms && diff2 < durationHighState2ms) {
      return BACKGROUND_HIGH;
    } else if (diff < durationLowState1ms && diff2 < durationLowState2ms) {
      return BACKGROUND_LOW;
    } else {
      return BACKGROUND_SLEEP;
    }
  }

  public String getLabel() {
    return label;
  }
}
