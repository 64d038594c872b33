package com.galtanor.obfuscated;

/**
 * Navigation filter that also exposes a Boolean reliability flag.
 */
public interface DualStateFilter extends NavFilterSource, NavFilter {
    Boolean getReliabilityFlag();
}
