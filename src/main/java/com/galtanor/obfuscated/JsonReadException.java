package com.galtanor.obfuscated;

/** TODO */
public class JsonReadException extends Exception {
}
