package core;

/**
 * A vector in 3-D space, used for positions, directions and velocities.
 * Most operations change this vector in place, to avoid repeated allocations.
 */
public class Vector3D {
	/**
	 * The fields are mutable and the vector is changed in place, so every holder of a reference
	 * sees each change.
	 */
	private double x;
	private double y;
	private double z;

	/** Creates the zero vector. */
	public Vector3D() {
		this(0.0, 0.0, 0.0);
	}

	/** Creates the vector (x, y, z). */
	public Vector3D(double x, double y, double z) {
		set(x, y, z);
	}

	/** Creates a copy of vector v. */
	public Vector3D(Vector3D v) {
		set(v);
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector3D v) {
		set(v.x, v.y, v.z);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void addX(double dx) {
		x += dx;
	}

	public void addY(double dy) {
		y += dy;
	}

	public void addZ(double dz) {
		z += dz;
	}

	/** Adds vector v to this vector. */
	public void add(Vector3D v) {
		addScaled(v, 1.0);
	}

	/** Subtracts vector v from this vector. */
	public void subtract(Vector3D v) {
		addScaled(v, -1.0);
	}

	/** Multiplies each component by s. */
	public void scale(double s) {
		set(x * s, y * s, z * s);
	}

	/** Adds vector v, scaled by s, to this vector. */
	public void addScaled(Vector3D v, double s) {
		set(x + v.x * s, y + v.y * s, z + v.z * s);
	}

	/** Subtracts vector v, scaled by s, from this vector. */
	public void subtractScaled(Vector3D v, double s) {
		addScaled(v, -s);
	}

	/** Sets this vector to a + b. */
	public void setToSum(Vector3D a, Vector3D b) {
		set(a.x + b.x, a.y + b.y, a.z + b.z);
	}

	/** Sets this vector to a - b. */
	public void setToDifference(Vector3D a, Vector3D b) {
		set(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	/** Sets this vector to v scaled by s. */
	public void setToScaled(Vector3D v, double s) {
		set(v.x * s, v.y * s, v.z * s);
	}

	/**
	 * Sets this vector to the cross product of a and b, taken with the left-hand rule of the
	 * game's frames, in which right = front x up and east = up x north (see Camera, World and
	 * Orientation), so that their left, up and front axes make the right-handed frames of jME.
	 */
	public void setToCrossProduct(Vector3D a, Vector3D b) {
		set(b.y * a.z - b.z * a.y, b.z * a.x - b.x * a.z, b.x * a.y - b.y * a.x);
	}

	/** Same as setToCrossProduct. */
	public void setToCross(Vector3D a, Vector3D b) {
		// The operands come out in the reverse of the usual formula: a = (1, 0, 0) and b = (0, 1,
		// 0) give (0, 0, -1).
		setToCrossProduct(a, b);
	}

	/** Scales this vector to length 1; the zero vector stays as it is. */
	public void normalize() {
		double length = length();
		// A zero length would divide by zero and fill the vector with NaN; a NaN length also fails
		// this test and leaves the vector alone.
		if (length > 0.0) {
			// (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0).
			scale(1.0 / length);
		}
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	/** Same as length. */
	public double magnitude() {
		return length();
	}

	/** @return The distance between points a and b. */
	public double distance(Vector3D a, Vector3D b) {
		// distance, distanceSquared and dot never read this vector's own components, so any
		// instance can be used to call them.
		return Math.sqrt(distanceSquared(a, b));
	}

	/** @return The squared distance between points a and b. */
	public double distanceSquared(Vector3D a, Vector3D b) {
		double dx = a.x - b.x;
		double dy = a.y - b.y;
		double dz = a.z - b.z;
		return dx * dx + dy * dy + dz * dz;
	}

	/** @return The dot product of a and b. */
	public double dot(Vector3D a, Vector3D b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	@Override
	public Vector3D clone() {
		// A new object with the same three components; changing it leaves this vector untouched.
		return new Vector3D(this);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
