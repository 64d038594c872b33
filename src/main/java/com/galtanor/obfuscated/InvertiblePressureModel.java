/*
 * Evaluates a normal curve scaled so that it peaks at one when centred at zero. getInverse builds
 * the mirrored model, with negated mean and the same scale, on first call and caches it.
 */
package com.galtanor.obfuscated;

public class InvertiblePressureModel implements PressureModel {

    private double mean;
    private double scale;

    private InvertiblePressureModel inverse;

    public InvertiblePressureModel(double mean, double scale) {
        this.inverse = null;
        this.mean = mean;
        this.scale = scale;
    }

    @Override
    public double evaluate(double x) {
        // Dividing by the peak height at zero makes evaluate(mean) return 1.
        double normalizationWeight = MathUtils.normalPdf(0.0, 0.0, scale * scale);
        return MathUtils.normalPdf(x, mean, scale * scale) / normalizationWeight;
    }

    // Public methods

    public InvertiblePressureModel getInverse() {
        if (inverse == null) {
            inverse = new InvertiblePressureModel(-mean, scale);
        }
        return inverse;
    }
}
