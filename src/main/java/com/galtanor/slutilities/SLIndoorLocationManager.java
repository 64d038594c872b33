package com.galtanor.slutilities;

/** TODO */
public class SLIndoorLocationManager {
}
