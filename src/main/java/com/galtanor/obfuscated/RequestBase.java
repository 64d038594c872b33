package com.galtanor.obfuscated;

/**
 * The base of the SDK's HTTP requests.
 */
public abstract class RequestBase {
}
