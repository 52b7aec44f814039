/*
 * Static object; the first one a Cannonball hits stops it.
 */
package project;

import core.StaticObject;

public class CollisionVolume extends StaticObject {
}
