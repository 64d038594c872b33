package com.dorvofen.mapping.manager;

/**
 * An interface for a key / value file caching mechanism.
 *
 */
interface Cache {

    /**
     * The path serves as the key for both write and read.
     */
    void write(String path, String value);

    String read(String path);

}
