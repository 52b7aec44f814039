/*
 * Target variant that reports a fixed hit multiplier of two.
 */
package project;

public class Target2x extends Target
{

	@Override
	public int getHitMultiplier()
	{
		return 2;
	}

}
