package com.dorvofen.advertising.internal.vast;

/**
 * The event a {@link TVASTAdErrorListener} hears: the error that happened.
 */
public class TVASTAdErrorEvent {

    /**
     * Fixed when the event is built; listeners only read it.
     */
    private final TVASTAdError mError;

    public TVASTAdErrorEvent(TVASTAdError error) {
        mError = error;
    }

    public TVASTAdError getError() {
        return mError;
    }
}
