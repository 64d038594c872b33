package com.galtanor.obfuscated;

public class ExponentialPressureModel implements PressureModel {

    /**
     * Not used by evaluate.
     */
    static public double epsilon = 0.000000001;

    private double w1, w2, w3;
    private boolean symmetric;

    /**
     * Weighted sum of normal curves, evaluated for a pressure delta.
     *
     * @param w_1 weight of the first curve.
     * @param w_2 weight of the second curve.
     * @param w_3 weight of the third curve.
     * @param symmetric also add the second and third curves mirrored around zero.
     */
    public ExponentialPressureModel(double w_1, double w_2, double w_3, boolean symmetric) {
        w1 = w_1;
        w2 = w_2;
        w3 = w_3;
        this.symmetric = symmetric;
    }

    @Override
    public double evaluate(double x) {
        // Mixture of three Gaussians with centers 0, 0.25 and 3 and standard deviations 0.08, 0.1
        // and 0.5. The weights need not sum to 1, so the result is not a normalized density.
        double y = w1 * MathUtils.normalPdf(x, firstCenter, firstScale * firstScale) +
                w2 * MathUtils.normalPdf(x, secondCenter, secondScale * secondScale) +
                w3 * MathUtils.normalPdf(x, thirdCenter, thirdScale * thirdScale);
        // The first curve is centered at 0, so it needs no mirrored copy.
        double mirrored2 = symmetric ? w2 * MathUtils.normalPdf(x, -secondCenter, secondScale * secondScale) : 0.0;
        double mirrored3 = symmetric ? w3 * MathUtils.normalPdf(x, -thirdCenter, thirdScale * thirdScale) : 0.0;
        return mirrored3 + (mirrored2 + y);
    }


    /**
     * Shared statics; changing them affects every instance.
     */
    static public double firstScale = 0.080;
    static public double secondScale = 0.100;
    static public double thirdScale = 0.500;
    static public double firstCenter = 0.000;
    static public double secondCenter = 0.250;
    static public double thirdCenter = 3.000;
}
