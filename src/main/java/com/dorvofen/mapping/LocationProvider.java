/*
 * Deprecated holder of a factory interface that creates PwLocationProvider instances.
 */
package com.dorvofen.mapping;

import com.dorvofen.location_core.PwLocationProvider;

@Deprecated
public interface LocationProvider {
    @Deprecated
    interface Factory {
        PwLocationProvider createLocationProvider();
    }
}
