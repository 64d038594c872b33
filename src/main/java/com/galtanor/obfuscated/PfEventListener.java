package com.galtanor.obfuscated;

/** TODO */
public interface PfEventListener {
}
