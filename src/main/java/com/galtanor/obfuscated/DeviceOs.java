/*
 * Maps each OS constant to its text code; parse matches codes case-insensitively and throws
 * IllegalArgumentException for unknown or null input, and ASSET_TAG's code is hyphenated.
 */
package com.galtanor.obfuscated;

public enum DeviceOs {

	UNDEFINED("UNDEFINED"), ANDROID("ANDROID"), ASSET_TAG("ASSET-TAG"), IOS("IOS");

	private final String code;

	private DeviceOs(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static DeviceOs parse(String code) {
		for (DeviceOs item : DeviceOs.values()) {
			if (item.getCode().equalsIgnoreCase(code)) {
				return item;
			}
		}
		throw new IllegalArgumentException();
	}

	public boolean isIos() {
		return equals(IOS);
	}
}
