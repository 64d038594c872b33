package com.galtanor.obfuscated;

/** TODO */
public class ConnectionException extends Exception {
}
