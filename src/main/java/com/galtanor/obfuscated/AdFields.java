package com.galtanor.obfuscated;

/** TODO */
public class AdFields {
}
