/*
 * Keeps quantities in a LinkedHashMap keyed by their identifier, so iteration, toList and
 * getBeaconIds follow first-insertion order. Entries are added from a map of radio links, one by
 * one with a device OS, or as prepared Quantity objects; addBeacon skips ids already present,
 * while putData replaces the value. Several accessors hand out the internal map or its live key
 * view rather than copies.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container of beacon ids and their quantity data.
 * The insertion order is maintained.
 */
public class QuantityContainer implements Iterable<BeaconIdentifier>
{
    private LinkedHashMap<BeaconIdentifier, Quantity> beacons = new LinkedHashMap<>();

    public QuantityContainer()
    {

    }

    public QuantityContainer(Map<LinkId, RadioLink> links, DeviceOs localDeviceOs)
    {
        this();
        // A null link map leaves the container empty; ids shared by several links are added once,
        // keeping the first insertion.
        if (links != null)
        {
            for (LinkId l : links.keySet())
            {
                RadioLink link = links.get(l);
                Set<BeaconIdentifier> ids = link.getPointIds();
                addBeacons(ids, localDeviceOs);
            }
        }
    }

    private void addBeaconWithType(final BeaconIdentifier id, final DeviceOs deviceOs)
    {
        Quantity quantity = Quantity.wrap(id);
        quantity.setDeviceOs(deviceOs);
        putData(quantity);
    }

    private void addBeaconDefault(BeaconIdentifier id)
    {
        putData(Quantity.wrap(id));
    }

    @Deprecated
    public BeaconIdentifier getBeaconByString(String sequenceMnemonicID)
    {
        final BeaconIdentifier other = BeaconIdentifier.parseAny(sequenceMnemonicID);
        final BeaconIdentifier bidOut;

        // An unknown id is added with a default quantity that has no device OS set; a known one
        // returns the identifier stored in the map, so callers get the instance already held
        // rather than the parsed one.
        final Quantity quantity = beacons.get(other);
        if (quantity == null)
        {
            addBeaconDefault(other);
            bidOut = other;
        }
        else
        {
            bidOut = quantity.getIdentifier();
        }

        return bidOut;
    }

    public Set<BeaconIdentifier> getBeaconIds()
    {
        return beacons.keySet();
    }

    public void addBeacon(final BeaconIdentifier id, final DeviceOs deviceOs)
    {
        if ( !hasBeacon(id))
        {
            addBeaconWithType(id, deviceOs);
        }
    }

    public void putData(Quantity data)
    {
        // Replaces the value for an existing key; LinkedHashMap keeps that key's original
        // position.
        beacons.put(data.getIdentifier(), data);
    }

    public void setBeacons(LinkedHashMap<BeaconIdentifier, Quantity> beacons)
    {
        // The given map is used directly, so later changes by the caller show up in this
        // container.
        this.beacons = beacons;
    }

    public void addBeacons(Set<BeaconIdentifier> ids, final DeviceOs deviceOs)
    {
        for (BeaconIdentifier id : ids)
        {
            addBeacon(id, deviceOs);
        }
    }

    public boolean containsBeacon(final BeaconIdentifier id)
    {
        return hasBeacon(id);
    }

    public Quantity getData(BeaconIdentifier b)
    {
        return beacons.get(b);
    }

    public List<BeaconIdentifier> toList()
    {
        // A copy, unlike getBeaconIds and getMap, which expose the live map.
        return new ArrayList<>(beacons.keySet());
    }

    public Map<BeaconIdentifier, Quantity> getMap()
    {
        return beacons;
    }

    public boolean hasBeacon(final BeaconIdentifier id)
    {
        return beacons.containsKey(id);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final QuantityContainer other = (QuantityContainer) obj;
        // Map equality ignores insertion order, so two containers with the same entries in a
        // different order are equal.
        if (beacons == null)
        {
            if (other.beacons != null)
            {
                return false;
            }
        }
        else if ( !beacons.equals(other.beacons))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int hash = 1;
        hash = prime * hash + ((beacons != null) ? beacons.hashCode() : 0);
        return hash;
    }

    @Override
    public Iterator<BeaconIdentifier> iterator()
    {
        return beacons.keySet().iterator();
    }

    @Override
    public String toString()
    {
        return "QuantityContainer=" + beacons.toString();
    }
}
