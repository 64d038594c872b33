/*
 * Puts a RadioIdMapping in front of a RadioMap: ids passed in are mapped before the map is
 * queried, ids coming out of a link are unmapped, and the mapper's own id list serves as the set
 * of all points. Which mapper is used depends on the device OS and the flag given to the
 * constructor.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class QuantityResolver implements RadioMapQuery
{
    private final RadioMap source;
    private final RadioIdMapping resolver;

    public QuantityResolver(RadioMap source, DeviceOs localDeviceOs, boolean iOsObfuscation)
    {
        this.source = source;
        resolver = createResolver(source, localDeviceOs, iOsObfuscation);
    }

    private static RadioIdMapping createResolver(RadioMap source, DeviceOs localDeviceOs, boolean iOsObfuscation)
    {
        // With the flag off, or for an OS constant not listed, RadioIdFilter is used; with the
        // flag on, localDeviceOs must not be null, since a switch on null throws
        // NullPointerException.
        if (iOsObfuscation)
        {
            switch (localDeviceOs)
            {
                case IOS:
                    return new BleRadioIdMapper(source.getPointIndex());
                case ANDROID:
                    return new BeaconTypeFilter(source.getPointIndex());
                case UNDEFINED:
                    return new RadioIdFilter(source.getPointIndex());
            }
        }
        return new RadioIdFilter(source.getPointIndex());
    }

    @Override
    public List<Pair<BeaconIdentifier, Double>> getPointsAboveLevel(NetPos query, List<BeaconIdentifier> localPoints,
                                                                    double levelThreshold, boolean noiseFilterDisabled)
    {
        localPoints = resolver.mapRadioIds(localPoints);
        return source.getPointsAboveLevel(query, localPoints, levelThreshold, noiseFilterDisabled);
    }

    public List<Detection> filterReadings(List<? extends Detection> detections,
                                          double levelThreshold)
    {
        List<Detection> newMeasurements = new ArrayList<>();
        for (Detection m : detections)
        {
            // A detection is kept only if the mapper keeps its id and its frequency is strictly
            // above the threshold; with a threshold of -90, a frequency of -90 is dropped. Input
            // order is preserved.
            if (hasResolver(m.getIdentity()))
            {
                if (m.getFrequency() > levelThreshold)
                {
                    newMeasurements.add(m);
                }
            }
        }
        return newMeasurements;
    }

    public boolean hasResolver(BeaconIdentifier radioId)
    {
        // A null result from the mapper means the id is dropped.
        return resolver.map(radioId) != null;
    }

    @Override
    public double[] getLevels(NetPos pos, List<BeaconIdentifier> uids, boolean noiseFilterDisabled)
    {
        uids = resolver.mapRadioIds(uids);
        return source.getLevels(pos, uids, noiseFilterDisabled);
    }

    public List<BeaconIdentifier> resolveIds(List<BeaconIdentifier> ids)
    {
        return resolver.mapRadioIds(ids);
    }

    @Override
    public List<BeaconIdentifier> getPointsOfLink(LinkId linkId)
    {
        List<BeaconIdentifier> points = source.getPointsOfLink(linkId);
        points = resolver.unmapRadioIds(points);
        return points;
    }

    @Override
    public List<BeaconIdentifier> getAllPoints()
    {
        return resolver.getMappedRadioIds();
    }
}
