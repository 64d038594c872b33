package com.galtanor.obfuscated;

/** TODO */
public class Pair<A, B> {
}
