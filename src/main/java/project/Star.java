/*
 * A pickup star that, when it updates, spins by rolling and drifts back and forth along its front
 * direction. The hidden flag lets GameState find eaten stars and put them back into the world.
 */
package project;

import core.StaticObject;
import core.Util;

public class Star extends StaticObject
{
	private static final float ROTATION_RATE = 5;
	private static final float WIGGLE_RATE = 0.2f;
	private static final float WIGGLE_AMOUNT = 6f;
	
	private double  _wiggle = 0;
	private boolean _wiggleUp = true;
	
	private boolean _hidden = false;

	/**
	 * Hidden stars don't do anything. They can be placed back into the world
	 * by calling setHidden(false).
	 */
	public boolean isHidden() {
		return _hidden;
	}

	public void setHidden(boolean hidden) {
		_hidden = hidden;
	}

	@Override
	public void update()
	{
		super.update();
		getOrientation().roll(ROTATION_RATE);

		// wiggle!
		if (_wiggleUp)
		{
			setPosition(Util.nudge(getPosition(), getOrientation().getFrontDirection(), WIGGLE_RATE));
			_wiggle += WIGGLE_RATE;
		}
		else
		{
			setPosition(Util.nudge(getPosition(), getOrientation().getFrontDirection(), -1f * WIGGLE_RATE));
			_wiggle -= WIGGLE_RATE;
		}

		// With steps of 0.2 the wiggle turns back once it reaches about ±3, so one full swing
		// takes about 30 updates.
		if (Math.abs(_wiggle) >= WIGGLE_AMOUNT / 2)
			_wiggleUp = !_wiggleUp;
	}
}
