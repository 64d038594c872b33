/*
 * Runs one MRAID command with its string parameters against an ad view.
 */
package com.dorvofen.advertising.internal.adview;

import java.util.Map;

interface IMraidCommand {
	void execute(Map<String, String> params, AdViewCore adViewCore);
}
