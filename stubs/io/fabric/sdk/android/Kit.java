/*
 * Stand-in for Fabric's kit type (io.fabric.sdk.android, the crash reporting SDK's loader), which
 * is not served. Plain: a kit is a marker that Fabric.with keeps.
 */
package io.fabric.sdk.android;

/**
 * A part of the SDK that {@link Fabric#with} starts.
 */
public abstract class Kit {
}
