package core;

/*
 * Encodes (some of the) keys used in the game.
 */
public enum Key {
	/** + key. */
	PLUS_KEY,
	/** - key. */
	MINUS_KEY,
	/** Left arrow key. */
	LEFT_KEY,
	/** Right arrow key. */
	RIGHT_KEY,
	/** Up key. */
	UP_KEY,
	/** Down key. */
	DOWN_KEY,
	/** Spacebar key. */
	SPACE_KEY,
	/** O key. */
	O_KEY,
	/** P key. */
	P_KEY,
	/** R key. */
	R_KEY
}
