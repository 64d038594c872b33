package com.galtanor.obfuscated;

/** TODO */
public class MapDaoFactoryImpl {
}
