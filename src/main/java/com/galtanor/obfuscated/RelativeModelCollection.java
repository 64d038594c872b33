/*
 * Returns one shared RelativeBiasModel for all four bands; sharing carries nothing between bands
 * because that model has no fields and ignores setSampleCount.
 */
package com.galtanor.obfuscated;

public class RelativeModelCollection implements RadioBiasModelCollection {
    private RadioBiasModel sharedModel = new RelativeBiasModel();

    @Override
    public RadioBiasModel getBand24Model() {
        return sharedModel;
    }

    @Override
    public RadioBiasModel getBand5Model() {
        return sharedModel;
    }

    @Override
    public RadioBiasModel getIbeaconModel() {
        return sharedModel;
    }

    @Override
    public RadioBiasModel getGenericModel() {
        return sharedModel;
    }

    @Override
    public String toString() {
        return "RadioBiasModelCollectionRelative{" +
                "radioBiasModel=" + sharedModel +
                '}';
    }
}
