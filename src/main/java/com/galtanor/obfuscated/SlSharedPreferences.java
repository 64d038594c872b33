package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SdkVersion;

/**
 * What the SDK keeps between runs: the version of the SDK that filled the map cache.
 */
public interface SlSharedPreferences {

    /**
     * In SlSharedPreferencesSingleton this is null until a version is first stored.
     */
    SdkVersion getStoredSdkVersion();

    void setStoredSdkVersion(SdkVersion version);
}
