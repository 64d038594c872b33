/*
 * Groups three likelihood scorers with a unit count for one unit system.
 */
package com.galtanor.obfuscated;

public interface ModelSet {

    LikelihoodFunction getPrimaryScorer();

    LikelihoodFunction getSecondaryScorer();

    LikelihoodFunction getTertiaryScorer();

    int getUnitCount();
}
