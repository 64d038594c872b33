package com.galtanor.obfuscated;

/** TODO */
public enum RadioLikelihoodModelsTypeIos {
    ORIGINAL;
}
