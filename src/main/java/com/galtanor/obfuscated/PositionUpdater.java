/*
 * Two ways to advance a network position given a heading, implemented by the snappers and edge
 * movers.
 */
package com.galtanor.obfuscated;

public interface PositionUpdater {
    void snapToNearest(NetPos pos, double heading);

    void moveAlongEdges(NetPos pos, double heading);
}
