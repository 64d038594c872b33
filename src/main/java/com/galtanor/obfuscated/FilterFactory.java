/*
 * Creates navigation filters from one stored set of map, settings, scan sources, sensors and OS.
 * Each method builds a new component factory and wraps it in a StandardEstimator or an
 * EventFilter, so no two returned filters share a component set. All of them do receive the same
 * settings, sensors and scan-source objects.
 */
package com.galtanor.obfuscated;

public class FilterFactory {
    private final NetworkMap map;
    private final boolean switchOnReady;
    private final FilterSettings settings;
    private final BleScanSource bleScanSource;
    private final WifiScanSource wifiScanSource;
    private final SensorHub sensors;
    private final DeviceOs os;

    public FilterFactory( NetworkMap map,
                          boolean switchOnReady,
                          FilterSettings settings,
                          BleScanSource bleScanSource,
                          WifiScanSource wifiScanSource,
                          SensorHub sensors,
                          DeviceOs os) {
        this.map = map;
        this.switchOnReady = switchOnReady;
        this.settings = settings;
        this.bleScanSource = bleScanSource;
        this.wifiScanSource = wifiScanSource;
        this.sensors = sensors;
        this.os = os;
    }

    public NavFilter createStandardFilter() {
        return new StandardEstimator(new StandardFilterFactory(
                this.map, this.settings, this.sensors, this.os),
                this.bleScanSource, this.wifiScanSource, this.sensors);
    }

    public NavFilter createAltFilter() {
        return new StandardEstimator(new AltFilterFactory(
                this.map, this.settings, this.sensors, this.os),
                this.bleScanSource, this.wifiScanSource, this.sensors);
    }

    public NavFilter createNavFilter() {
        return new EventFilter(new AdvancedFilterFactory(
                this.map, this.settings, this.sensors, this.os),
                this.bleScanSource, this.wifiScanSource, this.sensors);
    }

    public DualStateFilter createNavFilterWithLink() {
        return new EventFilter(new ExtendedFilterFactory(
                this.map, this.settings, this.sensors, this.os),
                this.bleScanSource, this.wifiScanSource, this.sensors);
    }

    /**
     * Builds two independent filters, each with its own components, and hands both to
     * SwitchingNavFilter along with switchOnReady.
     */
    public NavFilter createStandardWithLink() {
        return new SwitchingNavFilter(
                createNavFilterWithLink(), createStandardFilter(), this.switchOnReady);
    }

    public NavFilter createNegativeInfoFilter() {
        // settings is the same object as this.settings, not a copy. These setters therefore change
        // the settings seen by filters already built from this factory and by any built later.
        FilterSettings settings = this.settings;
        settings.setFilterMode(RadioLikelihoodModelsType.NEGATIVE_INFO);
        settings.setAltitudeEnabled(true);
        return new StandardEstimator(new StandardFilterFactory(
                this.map, settings, this.sensors, this.os),
                this.bleScanSource, this.wifiScanSource, this.sensors);
    }

    public NavFilter createGaussFilter() {
        double scaleFactor = 0.8D;
        FilterSettings settings = this.settings;
        settings.setFilterMode(RadioLikelihoodModelsType.GAUSS);
        settings.setAltitudeEnabled(true);
        // With scaleFactor 0.8, position noise and minimum step length both become 0.8 × 1.25 =
        // 1.0, and the step-length factor becomes 0.8.
        settings.setStepLengthFactor(scaleFactor);
        settings.setPositionNoise(scaleFactor * 1.25D);
        settings.setMinStepLength(scaleFactor * 1.25D);
        settings.setBarometerEnabled(true);
        settings.setMaxStepLength(2.0D);
        settings.setMaxStepCount(1);
        return new StandardEstimator(new StandardFilterFactory(
                this.map, settings, this.sensors, this.os),
                this.bleScanSource, this.wifiScanSource, this.sensors);
    }
}
