/*
 * Decides what each container id maps to. Ids the container lacks map to null, and ids whose
 * options disable mapping keep their own id. iBeacon ids become their toSLBeaconName result, or
 * stay as they are when that is null. SL-generic ids map to null and so are dropped, and every
 * other type keeps its own id.
 */
package com.galtanor.obfuscated;

public class BleRadioIdMapper extends AbstractRadioIdMapper {

  public BleRadioIdMapper(final QuantityContainer quantityContainer) {
    super(quantityContainer);
  }

  @Override
  public BeaconIdentifier mapRadioId(final BeaconIdentifier bid, final QuantityContainer qc) {
    BeaconIdentifier result = bid;
    if (!qc.hasBeacon(bid)) {
      result = null;
    } else {
      final ExtendedData extendedData = qc.getData(bid);
      if (!extendedData.getOptions().isMappingDisabled()) {
        switch (bid.getType()) {
          case BLE_IBEACON:
            result = bid.toSLBeaconName();
            if (result == null) { // this is not a SLBeacon!
              result = bid;
            }
            break;

          case BLE_SLGENERIC:
            result = null;
            break;

          case BLE_GENERIC:
          case BLE_SENIONBEACON:
        }
      }
    }

    return result;
  }

}
