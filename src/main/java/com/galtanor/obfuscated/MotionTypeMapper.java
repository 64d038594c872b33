/*
 * Turns a walking state and a speed state into one SLMotionType through a fixed table. Escalator
 * or elevator speed usually overrides the walking state. The exceptions are walking or running at
 * escalator speed, which map to STAIR, and running at elevator speed, which also maps to STAIR.
 * Standing or an unknown walking state at those speeds maps to ESCALATOR or ELEVATOR.
 */
package com.galtanor.obfuscated;

import com.galtanor.obfuscated.WalkingStateDetector.WalkingState;
import com.galtanor.slutilities.type.SLMotionType;

public class MotionTypeMapper {
    public MotionTypeMapper() {
    }

    public static SLMotionType mapMotionType(WalkingState walkingState, SpeedState speedState) {
        // Stays UNKNOWN when walkingState is none of the four handled values.
        SLMotionType motionState = SLMotionType.UNKNOWN;
        if(walkingState.equals(WalkingState.STANDING)) {
            switch(speedState) {
                case NONE:
                    motionState = SLMotionType.STANDING;
                    break;
                case ESCALATOR_SPEED:
                    motionState = SLMotionType.ESCALATOR;
                    break;
                case ELEVATOR_SPEED:
                    motionState = SLMotionType.ELEVATOR;
                    break;
                // Any other speed state is treated like NONE.
                default:
                    motionState = SLMotionType.STANDING;
            }
        } else if(walkingState.equals(WalkingState.WALKING)) {
            switch(speedState) {
                case NONE:
                    motionState = SLMotionType.WALKING;
                    break;
                case ESCALATOR_SPEED:
                    motionState = SLMotionType.STAIR;
                    break;
                case ELEVATOR_SPEED:
                    motionState = SLMotionType.ELEVATOR;
                    break;
                default:
                    motionState = SLMotionType.WALKING;
            }
        } else if(walkingState.equals(WalkingState.RUNNING)) {
            switch(speedState) {
                case NONE:
                    motionState = SLMotionType.RUNNING;
                    break;
                case ESCALATOR_SPEED:
                    motionState = SLMotionType.STAIR;
                    break;
                case ELEVATOR_SPEED:
                    // Running at elevator speed gives STAIR, whereas the other walking states give
                    // ELEVATOR.
                    motionState = SLMotionType.STAIR;
                    break;
                default:
                    // Unlike NONE, which gives RUNNING, any other speed state here gives WALKING.
                    motionState = SLMotionType.WALKING;
            }
        } else if(walkingState.equals(WalkingState.UNKNOWN)) {
            switch(speedState) {
                case NONE:
                    motionState = SLMotionType.UNKNOWN;
                    break;
                case ESCALATOR_SPEED:
                    motionState = SLMotionType.ESCALATOR;
                    break;
                case ELEVATOR_SPEED:
                    motionState = SLMotionType.ELEVATOR;
                    break;
                default:
                    motionState = SLMotionType.UNKNOWN;
            }
        }

        return motionState;
    }
}
