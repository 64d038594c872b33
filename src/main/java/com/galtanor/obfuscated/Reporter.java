package com.galtanor.obfuscated;

/** TODO */
public interface Reporter {
}
