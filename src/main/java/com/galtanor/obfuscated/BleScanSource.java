package com.galtanor.obfuscated;

/** TODO */
public class BleScanSource {
}
