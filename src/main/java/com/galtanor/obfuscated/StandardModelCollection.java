/*
 * Returns one shared StandardBiasModel for all four bands; the model has no fields and ignores
 * setSampleCount, so sharing it carries no state between bands.
 */
package com.galtanor.obfuscated;

public class StandardModelCollection implements RadioBiasModelCollection {

    private RadioBiasModel standardModel = new StandardBiasModel();

    @Override
    public RadioBiasModel getBand24Model() {
        return standardModel;
    }

    @Override
    public RadioBiasModel getBand5Model() {
        return standardModel;
    }

    @Override
    public RadioBiasModel getIbeaconModel() {
        return standardModel;
    }

    @Override
    public RadioBiasModel getGenericModel() {
        return standardModel;
    }

    @Override
    public String toString() {
        return "RadioBiasModelCollectionStandard{" +
                "radioBiasModelStandard=" + standardModel +
                '}';
    }
}
