/*
 * Application types with their text values; parse matches them case-insensitively, so "sdk" gives
 * SDK, and throws IllegalArgumentException for unknown or null text.
 */
package com.galtanor.obfuscated;

/**
 * Type of application generating the log data
 */
public enum LogType {

	LOGAPP("LOGAPP"),
	SDK("SDK");

	private final String value;

	private LogType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static LogType parse(String type) {
		for (LogType item : LogType.values()) {
			if (item.getValue().equalsIgnoreCase(type)) {
				return item;
			}
		}
		throw new IllegalArgumentException();
	}
}
