package com.dorvofen.advertising;

import java.util.List;
import java.util.Map;

/**
 * An ad request: the zone to request ads for and how to target them. Made with a {@link Builder}
 * from {@link PwAdvertisingModule#getAdRequestBuilder(String)}.
 */
public interface PwAdRequest {

    /** Where a video ad plays. */
    enum PlacementType {
        ALL, PRE_ROLL, MID_ROLL, POST_ROLL
    }

    String getZone();

    boolean isTestMode();

    List<String> getKeywords();

    Map<String, String> getCustomParameters();

    boolean isLocationTrackingEnabled();

    /**
     * Utils.getVideoType turns this into the string the request sends ("pre-roll" and so on); a
     * null type gives null.
     */
    PlacementType getPlacementType();

    /**
     * Builds {@link PwAdRequest}s; each setter returns the builder.
     */
    interface Builder {

        PwAdRequest getPwAdRequest();

        String getZone();

        Map<String, String> getCustomParameters();

        /**
         * Each setter returns the builder, so calls can chain; getPwAdRequest() gives the request
         * built from the values set so far.
         */
        Builder setCustomParameters(Map<String, String> customParameters);

        boolean isLocationTrackingEnabled();

        Builder setLocationTrackingEnabled(boolean locationTrackingEnabled);

        boolean isTestMode();

        Builder setTestMode(boolean testMode);

        List<String> getKeywords();

        Builder setKeywords(List<String> keywords);

        PlacementType getPlacementType();

        Builder setPlacementType(PlacementType placementType);
    }
}
