/*
 * Keeps retry backoff state that update recomputes whenever setAttempt or setLastAttempt stores a
 * new attempt count or status. update compares computeBackoff, which is (attempts + 1) intervals
 * plus any time past one interval, with a ceiling of about 6000 ms from the fixed 1/6 Hz
 * bandwidth. At or above that ceiling, or for status 1 to 5, the window becomes (attempts + 1)
 * intervals; otherwise the counters reset and the window becomes the ceiling rounded up to whole
 * intervals.
 */
package com.galtanor.obfuscated;

public class RetryBackoff {

  private long intervalMillis;
  private long maxBackoffMillis = 6500L;
  private long baseIntervalMillis = 1300L;
  private int currentBackoffSteps;
  private long elapsedMillis = 0L;
  private int attemptCount = 0;
  private int lastAttempt = 0;

  public RetryBackoff(long defaultInterval) {
    intervalMillis = defaultInterval;
  }

  protected static long computeBackoff(long elapsedMillis, long intervalMillis, int backoffSteps) {
    return (backoffSteps + 1) * intervalMillis + Math.max(elapsedMillis - intervalMillis, 0);
  }

  private static boolean shouldRetry(int cellularStatus, double maxElapsedMillis, long backoffMillis) {
    return (backoffMillis >= maxElapsedMillis) || isRetryAttempt(cellularStatus);
  }

  private static boolean isRetryAttempt(int cellularStatus) {
    return cellularStatus > 0 && cellularStatus <= 5;
  }

  public long getElapsedMillis() {
    return elapsedMillis;
  }

  public void setLastAttempt(int attempt) {
    this.lastAttempt = attempt;
    update(baseIntervalMillis, intervalMillis, 0.16666666666666666d, this.attemptCount, this.lastAttempt);
  }

  public void setAttempt(long elapsedMillis, int attemptCount){
    this.attemptCount = attemptCount;
    if (elapsedMillis < intervalMillis) {
      this.baseIntervalMillis = intervalMillis;
    } else {
      this.baseIntervalMillis = elapsedMillis;
    }
    update(baseIntervalMillis, intervalMillis, 0.16666666666666666d, attemptCount, this.lastAttempt);
  }

  protected void update(long elapsedMillis, long intervalMillis, double bandwidthHz, int backoffSteps, int lastAttempt) {
    // Non-positive intervals fall back to 1300 ms, which also keeps the long division below from
    // dividing by zero.
    this.intervalMillis = (intervalMillis > 0L) ? intervalMillis : 1300L;
    double maxElapsedMillis = 1.0D / bandwidthHz * 1000.0D;
    if (shouldRetry(lastAttempt, maxElapsedMillis, computeBackoff(elapsedMillis, this.intervalMillis, backoffSteps))) {
      this.elapsedMillis = Math.max(elapsedMillis - this.intervalMillis, 0L);
      this.maxBackoffMillis = this.intervalMillis * (backoffSteps + 1);
    } else {
      this.elapsedMillis = 0L;
      this.baseIntervalMillis = this.intervalMillis;
      this.attemptCount = 0;
      this.maxBackoffMillis = (long)(Math.ceil(maxElapsedMillis / this.intervalMillis) * this.intervalMillis);
    }
    // maxBackoffMillis is a whole multiple of the interval in both branches, so this gives the
    // attempt count or ceil(6000 / interval) - 1; e.g. 1300 ms yields 5 intervals, 6500 ms and 4
    // steps.
    this.currentBackoffSteps = (int)(Math.ceil(this.maxBackoffMillis / this.intervalMillis) - 1.0D);
  }

  public int getBackoffSteps() {
    return this.currentBackoffSteps;
  }

  public long getIntervalMillis() {
    return intervalMillis;
  }

  public int getAttemptCount() {
    return attemptCount;
  }

  public long getMaxBackoffMillis() {
    return maxBackoffMillis;
  }

  public int getLastAttempt() {
    return lastAttempt;
  }
}
