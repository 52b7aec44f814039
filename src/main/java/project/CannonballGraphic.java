/*
 * Physical object whose ground collisions do nothing, unlike a Cannonball's.
 */
package project;

import core.PhysicalObject;
import core.Vector3D;

public class CannonballGraphic extends PhysicalObject {
    @Override
    public void handleGroundCollision(Vector3D position) {
    }
}
