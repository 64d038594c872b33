package com.dorvofen.core.bundles;

import java.util.Date;

/**
 * The interface defining how bundles are accessed.
 */
public interface Bundle {

    /**
     * The identifier of the bundle whose manifest was unarchived.
     *
     * @return The bundle ID
     */
    String bundleId();

    /**
     * The unique designated name for the entire bundle.
     *
     * @return The bundle identifier
     */
    String bundleIdentifier();

    /**
     * The type of this bundle.
     *
     * @return The bundle type
     */
    String bundleType();

    /**
     * The serial number of this zip file.
     *
     * @return The bundle serial number
     */
    String bundleSerialNumber();

    /**
     * The organization name of this bundle.
     *
     * @return The bundle organization name
     */
    String bundleOrgName();

    /**
     * The summary for the content of the bundle.
     *
     * @return The bundle summary
     */
    String bundleSummary();

    /**
     * The format version relevant to the bundle.
     *
     * @return The bundle format version
     */
    Integer bundleFormatVersion();

    /**
     * The relevance date relevant to the bundle.
     *
     * @return The bundle relevance date
     */
    Date bundleRelevanceDate();

    /**
     * The expiration date relevant to the bundle.
     *
     * @return The bundle expiration date
     */
    Date bundleExpirationDate();

}
