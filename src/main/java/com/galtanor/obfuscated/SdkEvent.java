/*
 * Analytics event preset with a fixed source name and the current SDK version tag.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.NavigationBase;

public class SdkEvent extends AnalyticsEvent {

    public SdkEvent() {

        source = "stepinside-android-sdk";

        tags.put("sdk_version", NavigationBase.getSdkVersion());
    }
}
