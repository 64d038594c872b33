package com.galtanor.obfuscated;

/**
 * How the particles share out over the kinds of link.
 */
public interface LinkModel {

    /**
     * The share of the particle weight on links of the type.
     */
    double getWeightFraction(LinkType type);
}
