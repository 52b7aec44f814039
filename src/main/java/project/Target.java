/*
 * Base for static targets that supply a whole-number hit multiplier.
 */
package project;

import core.StaticObject;

public abstract class Target extends StaticObject
{
	public abstract int getHitMultiplier();

}
