package com.galtanor.obfuscated;

/** TODO */
public enum BeaconTxPower {
    UNDEFINED;
}
