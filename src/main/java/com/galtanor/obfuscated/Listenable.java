package com.galtanor.obfuscated;

/**
 * Takes the codec registry it reports to.
 */
public interface Listenable {

    /**
     * Takes the codec registry that later reports go to.
     */
    void setListener(CodecRegistry value);
}
