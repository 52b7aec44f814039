/*
 * Target variant that reports a fixed hit multiplier of five.
 */
package project;

public class Target5x extends Target
{

	@Override
	public int getHitMultiplier()
	{
		return 5;
	}

}
