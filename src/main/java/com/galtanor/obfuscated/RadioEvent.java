package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationDetails;

/**
 * Interface which is used by all the radio input type events.
 */
public interface RadioEvent {
    /**
     * Lets consumers branch on the input type without instanceof checks.
     */
    public LocationDetails getType();
}
