package com.galtanor.slutilities.geomessenger.interfaces;

/** TODO */
public interface GeoMessengerListener {
}
