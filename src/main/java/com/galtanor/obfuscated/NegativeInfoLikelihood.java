package com.galtanor.obfuscated;

/**
 * Residuals of signals expected but not heard (negative information): only residuals where the
 * model expected a stronger signal than measured count, Gaussian in their size.
 */
public class NegativeInfoLikelihood extends GaussLikelihood {

    public NegativeInfoLikelihood(double sigma, double floor) {
        super(sigma, floor);
    }

    @Override
    protected double exponent(double residual) {
        // A residual of zero or more gets exponent 0, as if it had been measured exactly.
        return residual < 0 ? super.exponent(residual) : 0.0;
    }
}
