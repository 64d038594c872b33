package com.dorvofen.appframework.core;

/**
 * Manages database versions.
 */
public interface DatabaseVersionManager {

    /**
     * Sets the version number for the specified database and application uuid.
     *
     * @param uuid the application uuid
     * @param database database
     * @param version number representing a version of the database
     */
    void setVersionForDatabase(String uuid, int database, int version);

    /**
     * Sets the version number for the specified database.
     * TODO remove this method in favor of the uuid one
     *
     * @param database Database
     * @param version number representing a version of the database
     */
    void setVersionForDatabase(int database, int version);

    /**
     * Returns the version number for the specified database and application uuid. This method expects that
     * {@link #setVersionForDatabase(String, int, int)} was
     * called prior to this method.
     *
     * @param uuid the application uuid
     * @param database database
     * @return number representing a version of the database
     */
    int getCurrentVersionForDatabase(String uuid, int database);

    /**
     * Returns the version number for the specified database number. This method expects that
     * {@link #setVersionForDatabase(int, int)} was
     * called prior to this method.
     * TODO this db should be unique to the ApplicationId / UUID that is provided through auto init. if not, consider deprecating the other getCurrentVersionForDatabase
     *
     * @param database database
     * @return number representing a version of the database
     */
    int getCurrentVersionForDatabase(int database);

    /**
     * Determines if a database needs to be updated based on the current version in the data store and the
     * passed in version for the applicationUUID.
     *
     * @param uuid the application uuid
     * @param database database
     * @param version remote version
     * @return whether the current version of the specified local database is different than the version passed in
     */
    boolean shouldUpdateDatabase(String uuid, int database, int version);

    /**
     * Determines if a database needs to be updated based on the current version in the data store and the
     * passed in version.
     */
    boolean shouldUpdateDatabase(int database, int version);

    /**
     * Clears the application uuid to version database mapping.
     */
    void clear();
}
