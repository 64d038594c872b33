package com.galtanor.obfuscated;

/** TODO */
public class DistributionSampler {
}
