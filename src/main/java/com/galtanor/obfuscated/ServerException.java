package com.galtanor.obfuscated;

/** TODO */
public class ServerException extends Exception {
}
