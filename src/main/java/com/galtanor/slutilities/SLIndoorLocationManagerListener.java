package com.galtanor.slutilities;

/** TODO */
public interface SLIndoorLocationManagerListener {
}
