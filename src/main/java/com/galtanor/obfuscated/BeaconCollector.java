/*
 * Keeps, per beacon identity, the strongest-signal detection seen since the last clear, together
 * with the device position, heading and power state at that moment, ready to be read out as server
 * DTOs. addBeacons is the entry point. It gates a whole batch on the location status or the
 * injected UpdateCondition, asks shouldReplace whether each detection beats the stored one, and
 * turns each winner into a DTO with buildDto. Every public method synchronizes on the collector,
 * so the map is only touched under that lock.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.dto.BeaconServerDataDTO;
import com.galtanor.slutilities.dto.BeaconSettingStatusEnumDTO;
import com.galtanor.slutilities.dto.BeaconSettingStatusesDTO;
import com.galtanor.slutilities.dto.BeaconV1DTO;
import com.galtanor.slutilities.dto.BeaconV2DTO;
import com.galtanor.slutilities.dto.SLCoordinate3DDTO;
import com.galtanor.slutilities.dto.SenionBeaconDTO;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconCollector {

    /**
     * Keyed by the beacon-identity DTO (BeaconV1DTO for BLE_IBEACON, BeaconV2DTO for
     * BLE_SENIONBEACON), so lookups depend on those classes' equals and hashCode. Each value is
     * the latest DTO that won shouldReplace for that key.
     */
    private Map<SenionBeaconDTO, BeaconServerDataDTO> beaconsByKey = new HashMap<>();


    /**
     * Consulted only when the location status is not CONFIRMED, to decide whether a batch may be
     * stored anyway.
     */
    private UpdateCondition updateCondition;


    public BeaconCollector(UpdateCondition uploadCondition) {
        this.updateCondition = uploadCondition;

    }


    /**
     * Returns null for any radio type other than BLE_SENIONBEACON or BLE_IBEACON, and addBeacons
     * skips such nulls. A BLE_SENIONBEACON detection must be an AndroidSenionBeaconMeasurement, or
     * the cast throws ClassCastException.
     */
    private BeaconServerDataDTO buildDto(SLCoordinate3D position, double uncertaintydRadius, double heading, AppPowerState appPowerState, long currentTimeMillis, Detection detection) {
        BeaconServerDataDTO dto = new BeaconServerDataDTO();
        if (detection.getRadioType().equals(QuantityType.BLE_SENIONBEACON)) {

            AndroidSenionBeaconMeasurement senionBeacon = (AndroidSenionBeaconMeasurement) detection;

            dto.voltage = senionBeacon.getSecondValue();
            dto.temperature = senionBeacon.getFirstValue();
            dto.observedFirmwareVersion = senionBeacon.getFlags();
            dto.mode = senionBeacon.getMode().getCode();
            dto.settings = new BeaconSettingStatusesDTO();
            dto.settings.iosWakeUpMessageStatus = toIbeaconStatus(senionBeacon.getWakeupStatus());
            dto.settings.ibeaconMessageStatus = toIbeaconStatus(senionBeacon.getSenionMessageData().getSettings().getIbeaconStatus());
            dto.settings.rotatingIdStatus = toRotatingIdStatus(senionBeacon.getSenionMessageData().getRotatingIdStatus());
            dto.settings.nameMessageStatus = toNameStatus(senionBeacon.getSenionMessageData().getSettings().getNameStatus());

            BeaconV2DTO beaconDtoV2 = new BeaconV2DTO();
            beaconDtoV2.senionBeaconId = senionBeacon.getSensorInfo().getAddress();
            dto.senionBeacon = beaconDtoV2;

        } else if (detection.getRadioType().equals(QuantityType.BLE_IBEACON)) {
            final BeaconId beaconId = detection.getIdentity().toBeaconId();
            BeaconV1DTO beaconV1DTO = new BeaconV1DTO();
            beaconV1DTO.uuid = beaconId.getUuidString();
            beaconV1DTO.minor = beaconId.getMinor();
            beaconV1DTO.major = beaconId.getMajor();
            dto.senionBeacon = beaconV1DTO;
        } else {
            return null;
        }
        // The fields set from here on are shared by both beacon kinds.
        dto.dataTime = currentTimeMillis;

        dto.location = new SLCoordinate3DDTO();
        dto.location.latitude = position.getLatitude();
        dto.location.longitude = position.getLongitude();
        dto.location.floorNr = position.getFloorNr().integerValue();
        dto.uncertaintyRadius = uncertaintydRadius;
        dto.heading = heading;
        // Enum.valueOf needs the power-state label to equal a SensorPowerModeEnumDTO constant name
        // exactly, otherwise it throws IllegalArgumentException.
        dto.sensorPowerMode = BeaconServerDataDTO.SensorPowerModeEnumDTO.valueOf(appPowerState.getLabel());
        // The detection's getFrequency value is stored as rssi, and shouldReplace later compares
        // new detections against it.
        dto.rssi = detection.getFrequency();
        return dto;
    }

    private BeaconSettingStatusEnumDTO toIosWakeUpStatus(IosWakeUpStatus iosWakeUpStatus) {
        BeaconSettingStatusEnumDTO status = null;
        if (iosWakeUpStatus != null) {
            switch (iosWakeUpStatus) {

                case UNKNOWN:
                    status = BeaconSettingStatusEnumDTO.UNKNOWN;
                    break;
                case ENABLED:
                    status = BeaconSettingStatusEnumDTO.ENABLED;
                    break;
                case DISABLED:
                    status = BeaconSettingStatusEnumDTO.DISABLED;
                    break;
            }
        }
        return status;
    }

    /**
     * Maps the IWM_-prefixed statuses onto the shared DTO enum. A null input, or any constant not
     * listed, yields null.
     */
    private BeaconSettingStatusEnumDTO toIbeaconStatus(IbeaconMessageStatus ibeaconMessageStatus) {
        BeaconSettingStatusEnumDTO status = null;
        if (ibeaconMessageStatus != null) {
            switch (ibeaconMessageStatus) {
                case IWM_UNKNOWN:
                    status = BeaconSettingStatusEnumDTO.UNKNOWN;
                    break;
                case IWM_ENABLED:
                    status = BeaconSettingStatusEnumDTO.ENABLED;
                    break;
                case IWM_DISABLED:
                    status = BeaconSettingStatusEnumDTO.DISABLED;
                    break;
            }
        }
        return status;
    }

    /**
     * Same one-to-one mapping as toIbeaconStatus, with null passing through as null.
     */
    private BeaconSettingStatusEnumDTO toRotatingIdStatus(RotatingIdStatus rotatingIdStatus) {
        BeaconSettingStatusEnumDTO status = null;
        if (rotatingIdStatus != null) {
            switch (rotatingIdStatus) {

                case UNKNOWN:
                    status = BeaconSettingStatusEnumDTO.UNKNOWN;
                    break;
                case ENABLED:
                    status = BeaconSettingStatusEnumDTO.ENABLED;
                    break;
                case DISABLED:
                    status = BeaconSettingStatusEnumDTO.DISABLED;
                    break;
            }
        }
        return status;
    }

    private BeaconSettingStatusEnumDTO toNameStatus(NameMessageStatus nameStatus) {
        BeaconSettingStatusEnumDTO status = null;
        if (nameStatus != null) {
            switch (nameStatus) {


                case UNKNOWN:
                    status = BeaconSettingStatusEnumDTO.UNKNOWN;
                    break;
                case ENABLED:
                    status = BeaconSettingStatusEnumDTO.ENABLED;
                    break;
                case DISABLED:
                    status = BeaconSettingStatusEnumDTO.DISABLED;
                    break;
            }
        }
        return status;
    }


    // true when the beacon is not stored yet or the new detection has a stronger signal
    private boolean shouldReplace(Detection detection) {
        // Rebuilds a key DTO of the same kind that addBeacons stores under, so the map lookup can
        // find an earlier entry. For other radio types the key stays null, and get(null) finds
        // nothing because buildDto never produces a null key.
        SenionBeaconDTO senionBeaconDTO = null;
        if (detection.getRadioType().equals(QuantityType.BLE_SENIONBEACON)) {
            BeaconV2DTO beaconV1DTO = new BeaconV2DTO();
            beaconV1DTO.senionBeaconId = detection.getIdentity().asString();
            senionBeaconDTO = beaconV1DTO;
        } else if (detection.getRadioType().equals(QuantityType.BLE_IBEACON)) {
            final BeaconId beaconId = detection.getIdentity().toBeaconId();
            BeaconV1DTO beaconDtoV1 = new BeaconV1DTO();
            beaconDtoV1.uuid = beaconId.getUuidString();
            beaconDtoV1.minor = beaconId.getMinor();
            beaconDtoV1.major = beaconId.getMajor();
            senionBeaconDTO = beaconDtoV1;
        }
        BeaconServerDataDTO existingDto = beaconsByKey.get(senionBeaconDTO);
        if (existingDto == null) {
            return true;
        } else if (existingDto.rssi < detection.getFrequency()) {
            return true;
        }
        return false;
    }

    /**
     * Copies the values into a new list under the lock, so callers can iterate without holding it.
     * The DTO objects themselves are still shared with the map.
     */
    public synchronized List<BeaconServerDataDTO> getBeacons() {
        return new ArrayList<>(beaconsByKey.values());

    }

    public synchronized void addBeacons(List<? extends Detection> beaconDetections, SLCoordinate3D position, double uncertaintydRadius, double heading, SLLocationStatus status, AppPowerState appPowerState) {
        // Read once, so every DTO stored from this batch carries the same dataTime.
        long currentTimeMillis = MathUtils.currentTimeMillis();
        // Short-circuit evaluation means check() is not called when the status is CONFIRMED. If
        // neither condition holds, the whole batch is dropped.
        if (status.equals(SLLocationStatus.CONFIRMED) || updateCondition.check()) {
            for (Detection detection : beaconDetections) {
                if (shouldReplace(detection)) {
                    BeaconServerDataDTO dto = buildDto(position, uncertaintydRadius, heading, appPowerState, currentTimeMillis, detection);
                    if (dto != null) {
                        // Stored under the DTO's own identity, replacing any weaker entry for the
                        // same key.
                        beaconsByKey.put(dto.senionBeacon, dto);
                    }
                }
            }
        }
    }

    public synchronized int size() {
        return beaconsByKey.size();

    }

    /**
     * Empties the map, so the next detection of any beacon is stored regardless of its signal.
     */
    public synchronized void clear() {
        beaconsByKey.clear();
    }


}
