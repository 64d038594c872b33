/*
 * Combines radio-likelihood and step-detector settings into one settings type.
 */
package com.galtanor.obfuscated;

public interface NavFilterDependencies
        extends RadioLikelihoodSettings, StepDetectorSettings {

}
