package com.galtanor.obfuscated;

/** TODO */
public enum IbeaconMessageStatus {
    IWM_UNKNOWN;
}
