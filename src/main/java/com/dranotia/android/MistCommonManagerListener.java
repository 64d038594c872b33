/*
 * Package-private callbacks that report latency, unanswered requests and timed-out request counts.
 */
package com.dranotia.android;

interface MistCommonManagerListener {
    void didUpdateLatency(long msLatency, long seq, long wsNumber);

    void didUpdateOverallUnansweredRequestsCount(long count);

    void didUpdateTimedOutRequests(long count);
}
