/*
 * Maps an identifier to the one used for lookups, or to null to drop it: ids not in the container
 * give null, and types are only changed when the stored quantity's device OS is iOS.
 */
package com.galtanor.obfuscated;

public class BeaconTypeFilter extends AbstractRadioIdMapper
{
    public BeaconTypeFilter(QuantityContainer beacons)
    {
        super(beacons);
    }

    @Override
    public BeaconIdentifier mapRadioId(final BeaconIdentifier id, QuantityContainer container)
    {
    	BeaconIdentifier newId = null; 
    	
    	if(container.hasBeacon(id))
    	{
	        newId = id;
	
	        final boolean isIOs = container.getData(id).getDeviceOs().isIos();
	
	        if (isIOs)
	        {
	            switch (id.getType())
	            {
	                case BLE_IBEACON:
	                    SLBeaconName slBeacon = id.toSLBeaconName();
	                    if (slBeacon != null)
	                    {
	                        // is a known quantity and iBeacon
	                        if (container.getData(slBeacon) != null)
	                        {
	                            // An iBeacon that also appears in the container under its SL name
	                            // is dropped, so only the SL name entry remains.
	                            newId = null;
	                        }
	                    }
	                    break;
	                // map generic SLBeacons to beacons
	                case BLE_SLGENERIC:
	                    // Generic SL ids are replaced by what their toBeaconId returns.
	                    newId = id.toBeaconId();
	                    break;
	                default:
	                	return newId;
	            }
	        }
	     }
    	 
        return newId;
    }
}
