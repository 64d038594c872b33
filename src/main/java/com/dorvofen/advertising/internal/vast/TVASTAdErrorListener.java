/*
 * Callback contract whose implementers receive VAST ad error events through onAdError.
 */
package com.dorvofen.advertising.internal.vast;

public interface TVASTAdErrorListener {
    void onAdError(TVASTAdErrorEvent error);
}
