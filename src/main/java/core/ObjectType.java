package core;

/**
 * Encodes which type an object is.
 */
public enum ObjectType {
	/** Trees, crates, buoys, barrels, the treasure chest, ... */
	PHYSICAL_OBJECT,
	/** Land terrain, sea terrain etc. objects that never move. */
	STATIC_OBJECT
}
