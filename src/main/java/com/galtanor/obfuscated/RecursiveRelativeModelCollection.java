/*
 * Holds four separate recursive bias models, one per band, so each band keeps its own smoothed
 * slope. The static instance field points at the most recently constructed collection.
 */
package com.galtanor.obfuscated;

public class RecursiveRelativeModelCollection implements RadioBiasModelCollection {
    public static RecursiveRelativeModelCollection instance;
    /**
     * These fields are public and non-final, so the getters return whatever model was last
     * assigned to them.
     */
    public RecursiveRelativeBiasModel model24Ghz = new RecursiveRelativeBiasModel();
    public RecursiveRelativeBiasModel model5Ghz = new RecursiveRelativeBiasModel();
    public RecursiveRelativeBiasModel genericBleModel = new RecursiveRelativeBiasModel();
    public RecursiveRelativeBiasModel ibeaconBleModel = new RecursiveRelativeBiasModel();

    public RecursiveRelativeModelCollection() {
        instance = this;
    }

    @Override
    public RadioBiasModel getBand24Model() {
        return model24Ghz;
    }

    @Override
    public RadioBiasModel getBand5Model() {
        return model5Ghz;
    }

    @Override
    public RadioBiasModel getIbeaconModel() {
        return ibeaconBleModel;
    }

    @Override
    public RadioBiasModel getGenericModel() {
        return genericBleModel;
    }

    @Override
    public String toString() {
        return "RadioBiasModelCollectionRecursiveRelative{" +
                "radioBiasModel24Ghz=" + model24Ghz +
                ", radioBiasModel5Ghz=" + model5Ghz +
                ", radioBiasModelGenericBle=" + genericBleModel +
                ", radioBiasModelIbeaconBle=" + ibeaconBleModel +
                '}';
    }
}
