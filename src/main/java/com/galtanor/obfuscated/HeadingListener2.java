package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLHeadingStatus;

public interface HeadingListener2 {
    /**
     * Gets called from a heading provider.
     * @param heading the heading to be used in the following steps
     * @param status indicating status of heading
     */
    void onHeadingUpdate(double heading, SLHeadingStatus status);

    /**
     * Gets the heading currently assumed by the listener
     */
    double getHeading();
}
