package com.galtanor.obfuscated;

/** TODO */
public enum RadioLikelihoodModelsType {
    GAUSS, NEGATIVE_INFO;
}
