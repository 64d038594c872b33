package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.IOException;

/**
 * Handles loading of BuildingMaps from files and caches their radio maps in binary form.
 */
public class BuildingMapLoader {

    private static final ErrorReporter logger = GrayLogger.getLogger();

    private RadioMapStore binaryRadioMapIo = new RadioMapStore();

    /**
     * The cache file sits next to the source with a fixed suffix, e.g. a.slr becomes
     * a.slr.radiomap.1.bin.
     */
    public static File getBinaryRadioMapFile(File slrFile) {
        return new File(slrFile.getAbsolutePath() + ".radiomap.1.bin");
    }

    /**
     * Use this function to load a BuildingMap.
     */
    public BuildingMap loadBuildingMap(File file) throws SLIncompatibleVersionException, SLIndoorLocationException, IOException {

        // Only .slr files use the binary radio map cache; other endings load normally, including
        // their radio map.
        if (!file.getName().endsWith(".slr")) {
            return this.loadBuildingMapSkippingRadioMap(file, false);
        }

        RadioMap radioMap = this.loadBinaryRadioMap(file);

        // We obviously have loaded the resource file before.
        if (radioMap != null) {
            // The JSON radio map is skipped to save parsing time and replaced by the cached one.
            BuildingMap buildingMap = this.loadBuildingMapSkippingRadioMap(file, true);
            buildingMap.radioMap = radioMap;
            return buildingMap;
        }

        // This is the first time we load the resource file.
        return this.loadAndCacheRadioMap(file);
    }


    public BuildingMap loadBuildingMapSkippingRadioMap(File file, boolean skipRadioMap) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return BuildingMap.readFileSkippingRadioMap(file, skipRadioMap);
    }

    public RadioMap loadBinaryRadioMap(File slrFile) {
        RadioMap radioMap = null;

        File binaryRadioMapFile = getBinaryRadioMapFile(slrFile);

        if (binaryRadioMapFile.exists()) {
            // If any error occurs during reading the binary radio map, simply delete the data and fall back to
            // reading the radio map from the *.slr file.
            // DO NOT let this method throw an exception if something is wrong !
            try {
                radioMap = binaryRadioMapIo.load(binaryRadioMapFile);
            } catch (Exception e) {
                logger.reportIfEnabled(ErrorCode.BUILDING_MAP_LOADER__FAILED_TO_READ_BINARY_RADIO_MAP, e, new Object[]{slrFile.toString(), binaryRadioMapFile.toString()});
                binaryRadioMapFile.delete();
            }
        }

        return radioMap;
    }

    public BuildingMap loadAndCacheRadioMap(File slrFile) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {

        BuildingMap buildingMap = this.loadBuildingMapSkippingRadioMap(slrFile, false);

        // Fail if there is no radio map in the *.slr file.
        if (!buildingMap.hasRadioMap()) {
            logger.reportMessage(ErrorCode.BUILDING_MAP_LOADER__FAILED_TO_LOAD_RADIO_MAP_FROM_SLR, slrFile.toString());
            throw new SLIndoorLocationException(ErrorCode.BUILDING_MAP_LOADER__FAILED_TO_LOAD_RADIO_MAP_FROM_SLR.message);
        }

        File binaryRadioMapFile = getBinaryRadioMapFile(slrFile);

        // Save binary radio map to disk.
        try {
            binaryRadioMapIo.save(buildingMap.radioMap, binaryRadioMapFile);
        } catch (Exception e) {
            logger.reportIfEnabled(ErrorCode.BUILDING_MAP_LOADER__FAILED_TO_CACHE_BINARY_RADIO_MAP, e, new Object[]{slrFile.toString(), binaryRadioMapFile.toString()});
        }

        return buildingMap;
    }

}
