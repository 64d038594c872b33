/*
 * Callback contract for receiving location fixes with uncertainty radius, status and details,
 * along with heading updates, step lengths and motion type changes.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationDetails;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

public interface HeadingListener {
    void onLocationUpdate(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status,
                          LocationDetails details);

    void onHeadingUpdate(double heading, SLHeadingStatus status);

    void onStepLength(double stepLength);

    void onMotionUpdate(SLMotionType motionType);
}
