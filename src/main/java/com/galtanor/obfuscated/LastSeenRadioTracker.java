package com.galtanor.obfuscated;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracks when radios were last seen and which radios have not been seen yet.
 */
public class LastSeenRadioTracker {

    /**
     * Map of access points to the last time they have been seen.
     */
    private Map<BeaconIdentifier, Long> lastSeenMap;

    /**
     * Set of access points, which have not been seen yet.
     */
    private Set<BeaconIdentifier> unseenRadios;

    /**
     * Constructs an instance using a set of radio ids.
     *
     * @param allRadios radio ids to keep track of.
     */
    public LastSeenRadioTracker(Collection<BeaconIdentifier> allRadios) {
        this.lastSeenMap = new LinkedHashMap<>();
        this.unseenRadios = new LinkedHashSet<>();
        this.unseenRadios.addAll(allRadios);
    }

    /**
     * Adds to the set returned by getRelevantRadioIds; if that is the scan's own set, the scan is
     * changed too. The unseen set is copied, so later recording does not change the result.
     */
    public CategorizedRadioScanForNegInfo buildResult(CategorizedRadioScan scan, LocationSettings settings) {
        Set<BeaconIdentifier> hearable = scan.getRelevantRadioIds();
        hearable.addAll(findStaleRadios(scan.timestamp - settings.getLastSeenWindow()));
        return new CategorizedRadioScanForNegInfo(scan, hearable, new HashSet<>(unseenRadios));
    }

    /**
     * Returns enabled radios seen after the cutoff, that is, seen recently despite the name. A
     * boundary value equal to cutoff is excluded.
     */
    public Set<BeaconIdentifier> findStaleRadios(Long cutoff) {
        Set<BeaconIdentifier> stale = new LinkedHashSet<>();
        for (BeaconIdentifier ap : lastSeenMap.keySet()) {
            if (ap.isEnabled() && lastSeenMap.get(ap) > cutoff) {
                stale.add(ap);
            }
        }
        return stale;
    }

    public void recordSeen(Collection<BeaconIdentifier> hearable, Long timestamp) {
        // Disabled radios also leave the unseen set, but get no last-seen time.
        unseenRadios.removeAll(hearable);
        for (BeaconIdentifier ap : hearable) {
            if (ap.isEnabled()) {
                lastSeenMap.put(ap, timestamp);
            }
        }
    }

    @Override
    public String toString() {
        return "LastSeenRadio{" + "lastSeen=" + lastSeenMap + '}';
    }
}
