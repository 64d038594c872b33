/*
 * Combines the id resolution of QuantityResolver with a RadioMapPath: identifier lists are first
 * mapped through the resolver and then looked up in the path, while type, floor, link expansion
 * and flag queries go straight to the path. Whether any known point is an iBeacon is computed once
 * in the constructor and then served from a field.
 */
package com.galtanor.obfuscated;

import java.util.List;

public class IndoorQuantityProvider extends QuantityResolver implements QuantityProvider
{
    private final RadioMapPath source;
    private final boolean iBeaconPresent;

    public IndoorQuantityProvider(final RadioMapPath source,
                                  final DeviceOs localDeviceOs,
                                  boolean compatibilityLayer)
    {
        super(source.getRadioMap(), localDeviceOs, compatibilityLayer);
        this.source = source;
        // Must follow the super call, because getAllPoints reads the resolver that the superclass
        // constructor builds; the value is not recomputed later.
        iBeaconPresent = detectIBeacon();
    }

    private boolean detectIBeacon()
    {
        // Stops at the first BLE_IBEACON among the resolver's mapped ids; an empty list gives
        // false.
        for (BeaconIdentifier id : getAllPoints())
        {
            if (id.getType().equals(QuantityType.BLE_IBEACON))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public LinkType resolveType(final NetPos linkId)
    {
        return source.resolveType(linkId);
    }

    @Override
    public List<NetPos> getQuantities(final List<BeaconIdentifier> ids)
    {
        return source.lookup(resolveIds(ids));
    }

    @Override
    public List<Detection> filterReadings(List<? extends Detection> detections,
                                          double levelThreshold)
    {
        return super.filterReadings(detections, levelThreshold);
    }

    @Override
    public boolean isEnabled()
    {
        return source.computeFloorNumbers();
    }

    @Override
    public List<NetPos> getFilteredQuantities(final List<NetPos> coordinates)
    {
        return source.filterByFloor(coordinates);
    }

    @Override
    public boolean isActive()
    {
        return source.getSecondaryFlag();

    }

    @Override
    public List<NetPos> getQuantitiesAbove(List<BeaconIdentifier> ids, double localConfidenceNet)
    {
        // Ids are resolved first so the path sees mapped ids, as in getQuantities.
        List<BeaconIdentifier> resolved = resolveIds(ids);
        return source.lookupWithin(resolved, localConfidenceNet);
    }

    @Override
    public List<NetPos> mapQuantities(final List<NetPos> query)
    {
        return source.expandLinked(query);
    }

    @Override
    public boolean hasIBeacon()
    {
        return iBeaconPresent;
    }

    @Override
    public boolean isSupported()
    {
        return source.isNavigable();
    }
}
