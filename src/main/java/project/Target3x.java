/*
 * Target variant that reports a fixed hit multiplier of three.
 */
package project;

public class Target3x extends Target
{

	@Override
	public int getHitMultiplier()
	{
		return 3;
	}

}
