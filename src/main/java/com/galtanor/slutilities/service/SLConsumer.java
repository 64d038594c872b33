package com.galtanor.slutilities.service;

/** TODO */
public interface SLConsumer {
}
