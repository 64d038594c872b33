/*
 * Builds a NavFilter for a requested FilterMode from one shared set of BLE, Wi-Fi and motion
 * sensor sources and a device OS. The short constructor supplies a default executor and default
 * sources; the other takes everything explicitly. createNavFilter runs the static mode switch and
 * wraps the result in AsynchronousNavFilter when asynchronous is set.
 */
package com.galtanor.obfuscated;

import java.util.concurrent.Executor;

/**
 * Helper class allowing unified access to the different particle filter modules.
 *
 */
public class NavFilterFactory {

    /**
     * When true, every filter returned by createNavFilter is wrapped, and the executor must then
     * be non-null.
     */
    private final boolean asynchronous;
    private final BleScanSource bleScanSource;
    private final SensorHub motionSensors;
    private final Executor executor;
    private final WifiScanSource wifiScanSource;
    private final DeviceOs deviceOs;

    /**
     * @param asynchronous If this is true, the created filters run on an executor
     */
    public NavFilterFactory(boolean asynchronous, DeviceOs deviceOs) {
        // Each default source gets a new registry, so separate factories built this way do not
        // share sources.
        this(asynchronous,
                ExecutorFactory.create(),
                new DefaultBleScanSource(new ResultRegistryImpl()),
                new DefaultWifiScanSource(new ScanRegistryImpl()),
                new DefaultSensorSource(new EventRegistryImpl()),
                deviceOs);
    }

    public NavFilterFactory(boolean asynchronous,
                         Executor executor,
                         BleScanSource bleScanSource,
                         WifiScanSource wifiScanSource,
                         SensorHub motionSensors,
                         DeviceOs deviceOs) {
        this.asynchronous = asynchronous;
        this.executor = executor;
        this.bleScanSource = bleScanSource;
        this.wifiScanSource = wifiScanSource;
        this.motionSensors = motionSensors;
        this.deviceOs = deviceOs;
    }

    /**
     * @param navFilterModule Name of the desired filter module
     * @param mapProvider     Map provider
     * @param runAsFilter     Passed on to the filter factory
     * @param motionState     State and settings of a current motion
     * @return NavFilter as specified. @see FilterMode
     */
    private static NavFilter createNavFilterForMode(FilterMode navFilterModule,
                                                    NetworkMap mapProvider,
                                                    boolean runAsFilter,
                                                    Settings motionState,
                                                    BleScanSource bleScanSource,
                                                    WifiScanSource wifiScanSource,
                                                    SensorHub motionSensors,
                                                    DeviceOs deviceOs) {
        final NavFilter result;

        // A null mode throws NullPointerException from the enum switch. The default label shares
        // the UNDEFINED case, but each labelled mode still reaches its own case.
        switch (navFilterModule) {
            case UNDEFINED:
            default:
                throw new IllegalArgumentException("Unsupported or unknown navFilterModule");
            case ORIGINAL:
                // Each FilterFactory-based mode builds a fresh factory with the same arguments;
                // the modes differ only in the create method called.
                result = new FilterFactory(mapProvider,
                        runAsFilter,
                        motionState,
                        bleScanSource,
                        wifiScanSource,
                        motionSensors,
                        deviceOs).createStandardFilter();
                break;
            case DEAD_RECKONING:
                // Dead reckoning uses only the motion sensors. The BLE and WiFi sources and the
                // device OS are not passed on.
                result = new DeadReckoningNavFilter(mapProvider, motionState, motionSensors);
                break;
            case PRESSURE_V1:
                result = new FilterFactory(mapProvider,
                        runAsFilter,
                        motionState, bleScanSource,
                        wifiScanSource,
                        motionSensors,
                        deviceOs).createNavFilter();
                break;
            case PRESSURE_FALLBACK_ORIGINAL:
                result = new FilterFactory(mapProvider,
                        runAsFilter,
                        motionState,
                        bleScanSource,
                        wifiScanSource,
                        motionSensors,
                        deviceOs).createStandardWithLink();
                break;
            case PRESSURE_DEV:
                result = new FilterFactory(mapProvider,
                        runAsFilter,
                        motionState,
                        bleScanSource,
                        wifiScanSource,
                        motionSensors,
                        deviceOs).createNavFilterWithLink();
                break;
            case NEG_INFO_GAUSS:
                result = new FilterFactory(mapProvider,
                        runAsFilter,
                        motionState,
                        bleScanSource,
                        wifiScanSource,
                        motionSensors,
                        deviceOs).createGaussFilter();
                break;
            case NEG_INFO_DEV:
                result = new FilterFactory(mapProvider,
                        runAsFilter,
                        motionState,
                        bleScanSource,
                        wifiScanSource,
                        motionSensors,
                        deviceOs).createNegativeInfoFilter();
                break;
            case SOFT_REINIT:
                result = new FilterFactory(mapProvider,
                        runAsFilter,
                        motionState,
                        bleScanSource,
                        wifiScanSource,
                        motionSensors,
                        deviceOs).createAltFilter();
                break;
        }
        return result;
    }

    /**
     * Creates an instance of a navFilter with the desired type.
     *
     * @param navFilterModule Identifier for desired filter module
     * @param mapProvider     Map Provider
     * @param runAsFilter     Passed on to the filter factory
     * @param motionState     Motion State
     * @return NavFilter which uses the desired filter module.
     */
    public NavFilter createNavFilter(FilterMode navFilterModule,
                                     NetworkMap mapProvider,
                                     boolean runAsFilter,
                                     Settings motionState) {
        final NavFilter result = createNavFilterForMode(navFilterModule,
                mapProvider,
                runAsFilter,
                motionState,
                bleScanSource,
                wifiScanSource,
                motionSensors,
                deviceOs);

        // The filter is built before the executor check, so asynchronous mode with a null executor
        // throws only after construction.
        if (asynchronous) {
            if (executor != null) {
                return new AsynchronousNavFilter(result, executor);
            } else {
                throw new IllegalArgumentException("Cannot use null asynchronousNavFilterExecutor with useAsynchronousNavFilters!");
            }
        }

        return result;
    }

}
