/*
 * Contract for handling a scan in an abnormal location state, with status and reset.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLLocationStatus;

public interface AbnormalHandler {
	UpdateResult handleAbnormal(DetectionSet scan, RadioTimeDiff timeDiff);

	boolean isReliable();

	SLLocationStatus getStatus();

	void reset();
}
