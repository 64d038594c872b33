package com.galtanor.obfuscated;

/** TODO */
public class Callback3 {
}
