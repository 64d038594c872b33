package com.galtanor.obfuscated;

/**
 * The PlatformType enum type defines the type of mobile platform.
 */
public enum PlatformType {

	/**
	 * Each constant holds a name string identical to the constant name.
	 */
	ANDROID_SDK("ANDROID_SDK"),
	IOS_SDK("IOS_SDK");

	private final String name;

	PlatformType(String name) {
		this.name = name;
	}
}
