package com.galtanor.slutilities.service;

import android.content.Context;

/**
 * Binds to the location service through {@link SLServiceManager}.
 */
public interface SLConsumer {

    /** The context that binds. */
    Context getContext();

    /** The service is bound. */
    void didBindToService();
}
