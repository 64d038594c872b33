package com.galtanor.obfuscated;

/** TODO */
public enum PosSmootherMethod {
    LAMBDA_FILTER;
}
