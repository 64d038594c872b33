/*
 * Holds SDK constants computed once at class load, and reads the core session's environment to
 * pick the analytics endpoint.
 */
package com.dorvofen.analytics;

import com.dorvofen.core.PwCoreSession;

import java.util.Locale;

public final class Config {
	/**
	 * Drops a trailing -SNAPSHOT marker; with the literal shown the test is false, so the value
	 * stays as written.
	 */
	public static String SDK_VERSION = "1.3.7".endsWith("-SNAPSHOT")?
			"1.3.7".substring(0, "1.3.7".length() - "-SNAPSHOT".length()) : "1.3.7";
	public static final String ENVIRONMENT = PwCoreSession.getInstance().getEnvironmentString();
	public static final String CORE_REQUIRED_VERSION = "3.0.0";
	protected static final String BASE_URL = getBaseUrl();

	private static String getBaseUrl() {
		String suffix = "";
		switch(PwCoreSession.getInstance().getEnvironment()) {
			case DEV:
				suffix = "-dev";
				break;

			case STAGE:
				suffix = "-stage";
				break;

			default:
				break;
		}

		return String.format(Locale.US, "https://analytics-api%s.dorvofen.com/v1.0", suffix);
	}
}
