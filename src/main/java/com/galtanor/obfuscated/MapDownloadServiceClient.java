package com.galtanor.obfuscated;

import com.galtanor.slutilities.dto.MapKeyPointerInfoWithUrlsDTO;

/**
 * Asks the map server where the current map of a map key is.
 */
public interface MapDownloadServiceClient {

    /**
     * timeoutMs bounds the wait on the server; failures come as SdkException.
     */
    MapKeyPointerInfoWithUrlsDTO fetch(String customerId, String mapKey, int timeoutMs) throws SdkException;
}
