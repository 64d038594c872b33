/*
 * Stand-in for Fabric (io.fabric.sdk.android, the crash reporting SDK's loader), which is not
 * served and reports to a remote service. Plain: it keeps the kits it is given; nothing is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the kits of the SDK.
 */
public class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = kits;
    }

    /**
     * Starts the kits; later calls keep the first set.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(new ArrayList<>(Arrays.asList(kits)));
        }
        return sInstance;
    }

    /**
     * @return the started kit of the type, or null when Fabric has not started it
     */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (sInstance != null) {
            for (Kit kit : sInstance.mKits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }
}
