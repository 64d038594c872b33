package com.galtanor.obfuscated;

import java.util.List;

public interface MeasurementFilter {

    /** Filter observations that are physically impossible
     *
     * @param alertList observations
     * @return filtered list
     */
    List<Detection> filter(List<? extends Detection> alertList);
}
