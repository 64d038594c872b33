package com.dorvofen.appframework.core.persistance;

/**
 * A module that supplies the framework's {@link ContentStorage}; AppFrameworkManager takes the
 * storage of the first module that implements this.
 */
public interface ContentStorageProvider {

    /**
     * When this module is the first provider, the framework keeps all its content in the returned
     * storage.
     */
    ContentStorage getStorage();
}
