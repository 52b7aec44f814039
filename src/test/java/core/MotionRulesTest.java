/*
 * Tests the motion rules on bare objects, without starting the application. It covers the limits
 * on PhysicalObject's gravity, bounce and ground friction, one step of gravity and one ground
 * bounce, and Orientation's turns. It also covers World's coordinate conversions and radius
 * limits, and AvatarControl's force limits. Ball places an object on a new World at a chosen
 * height and upward speed and counts its ground collisions.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: the rules of motion of PhysicalObject, Orientation, World and AvatarControl. */
public class MotionRulesTest {
	private static final double EPSILON = 1e-9;

	/**
	 * dot and distance take both operands as arguments, so this instance serves only as a receiver
	 * and is never changed.
	 */
	private static final Vector3D V = new Vector3D();

	/** A physical object on a world of radius 100 that counts its ground collisions. */
	private static class Ball extends PhysicalObject {
		int groundCollisions;

		/**
		 * Puts the ball on the ground at planetary (20, 30) of a world of radius 100, raises it by
		 * altitude along its up direction and gives it upwardSpeed along the same direction.
		 */
		Ball(double altitude, double upwardSpeed) {
			super(null, new World());
			initializeOnWorld(getWorld().getAbsolutePositionFromPlanetaryCoordinates(20, 30, 0));
			getPosition().addScaled(getOrientation().getUpDirection(), altitude);
			getVelocity().setToScaled(getOrientation().getUpDirection(), upwardSpeed);
		}

		@Override
		public void handleGroundCollision(Vector3D position) {
			groundCollisions++;
		}

		/**
		 * Speed along the local up direction at the current position, positive when rising.
		 */
		double upwardSpeed() {
			return V.dot(getVelocity(), getWorld().getUpDirection(getPosition()));
		}
	}

	@Test
	public void gravityBounceAndGroundFrictionStayWithinTheirLimits() throws Exception {
		// Each setter clamps its value: gravity to -100..200, bounce to 0..2 and ground friction
		// to 0..1, as the two sets of asserts show.
		Ball ball = new Ball(0, 0);
		ball.setGravity(500);
		ball.setBounce(5);
		ball.setGroundFriction(3);
		assertEquals(200.0, GameFixture.<Double>field(ball, "gravity"), 0);
		assertEquals(2.0, GameFixture.<Double>field(ball, "bounce"), 0);
		assertEquals(1.0, GameFixture.<Double>field(ball, "groundFriction"), 0);
		ball.setGravity(-500);
		ball.setBounce(-1);
		ball.setGroundFriction(-1);
		assertEquals(-100.0, GameFixture.<Double>field(ball, "gravity"), 0);
		assertEquals(0.0, GameFixture.<Double>field(ball, "bounce"), 0);
		assertEquals(0.0, GameFixture.<Double>field(ball, "groundFriction"), 0);
	}

	@Test
	public void gravityPullsTowardsTheCentreWithTheInverseSquareOfTheDistance() {
		// At height 10 the ball is 110 from the centre, so one step of gravity 200 gives speed
		// -200/110², about -0.0165, and lowers the height by the same amount: speed is updated
		// before position, with a step of 1.
		Ball ball = new Ball(10, 0);
		ball.update();
		assertEquals(-200.0 / (110 * 110), ball.upwardSpeed(), EPSILON);
		assertEquals(10 - 200.0 / (110 * 110), ball.getWorld().getHeightAboveGround(ball.getPosition()), EPSILON);
		assertEquals(0, ball.groundCollisions);
	}

	@Test
	public void theGroundStopsTheFallAndBouncesTheBall() {
		// Starting 0.5 below ground and falling at 1, the ball is put back at height 0; its impact
		// speed of 1 + 200/99.5², about 1.020, is expected back upward as 0.5 × (1 - 0.2) × that,
		// about 0.408.
		Ball ball = new Ball(-0.5, -1);
		ball.update();
		assertEquals(0, ball.getWorld().getHeightAboveGround(ball.getPosition()), EPSILON);
		double impact = (1 + 200.0 / (99.5 * 99.5)) * (1 - 0.2);
		assertEquals(0.5 * impact, ball.upwardSpeed(), EPSILON);
		assertEquals(1, ball.groundCollisions);

		// A ball 0.01 below ground and sinking at 0.01 is lifted with no ground collision
		// reported, yet ends up rising.
		Ball slow = new Ball(-0.01, -0.01);
		slow.update();
		assertEquals(0, slow.groundCollisions);
		assertTrue(slow.upwardSpeed() > 0);
	}

	/**
	 * Right, up and front must be unit vectors at right angles to each other, within EPSILON.
	 */
	private static void assertOrthonormal(Orientation o) {
		Vector3D r = o.getRightDirection(), u = o.getUpDirection(), f = o.getFrontDirection();
		assertEquals(1, r.length(), EPSILON);
		assertEquals(1, u.length(), EPSILON);
		assertEquals(1, f.length(), EPSILON);
		assertEquals(0, V.dot(r, u), EPSILON);
		assertEquals(0, V.dot(u, f), EPSILON);
		assertEquals(0, V.dot(f, r), EPSILON);
	}

	/**
	 * Compares by the distance between the vectors, not by identity as JUnit's assertSame does.
	 */
	private static void assertSame(Vector3D expected, Vector3D actual) {
		assertEquals(0, V.distance(expected, actual), EPSILON);
	}

	@Test
	public void yawPitchAndRollTurnTheAxesAndKeepThemOrthonormal() {
		World w = new World();
		Orientation o = w.getEastUpNorth(w.getAbsolutePositionFromPlanetaryCoordinates(40, 70, 0));
		Orientation before = o.clone();
		// Yaw 90 brings the front to the old right, pitch 90 brings the up to the old front, and
		// roll 90 brings the up to the old right; each turn is undone before the next.
		o.yaw(90);
		assertSame(before.getRightDirection(), o.getFrontDirection());
		o.yaw(-90);
		o.pitch(90);
		assertSame(before.getFrontDirection(), o.getUpDirection());
		o.pitch(-90);
		o.roll(90);
		assertSame(before.getRightDirection(), o.getUpDirection());

		// 1500 small turns would let rounding drift the axes; the check shows they stay unit and
		// perpendicular.
		for (int i = 0; i < 500; i++) {
			o.yaw(7.3);
			o.pitch(-3.1);
			o.roll(11.7);
		}
		assertOrthonormal(o);
		// With weight 1.0 the up axis is put fully onto the original up, and the frame stays
		// orthonormal.
		o.forceAxisInDirection(Orientation.ORIENTATION_UP_AXIS, before.getUpDirection(), 1.0);
		assertSame(before.getUpDirection(), o.getUpDirection());
		assertOrthonormal(o);

		Orientation rotated = before.clone();
		// rotateAboutVector takes an axis whose length is the angle, so up scaled by 30 must turn
		// the frame as a yaw of 30 does.
		Vector3D aboutUp = new Vector3D(before.getUpDirection());
		aboutUp.scale(30);
		rotated.rotateAboutVector(aboutUp);
		Orientation yawed = before.clone();
		yawed.yaw(30);
		assertSame(yawed.getRightDirection(), rotated.getRightDirection());
		assertSame(yawed.getFrontDirection(), rotated.getFrontDirection());
	}

	@Test
	public void planetaryCoordinatesConvertBothWaysAndProjectOntoTheGround() {
		World w = new World();
		Vector3D p = w.getAbsolutePositionFromPlanetaryCoordinates(30, 40, 5);
		// Height 5 on radius 100 puts the point 105 from the centre, and converting back gives
		// (30, 40, 5).
		assertEquals(105, p.length(), EPSILON);
		assertSame(new Vector3D(30, 40, 5), w.getPlanetaryCoordinatesFromAbsolutePosition(p));
		assertSame(w.getAbsolutePositionFromPlanetaryCoordinates(30, 40, 0), w.getGroundPositionBelow(p));
		assertEquals(5, w.getHeightAboveGround(p), EPSILON);

		Orientation eun = w.getEastUpNorth(p);
		assertOrthonormal(eun);
		assertSame(w.getUpDirection(p), eun.getUpDirection());
		// The frame's front points towards positive z, and a step of 1 in the second coordinate
		// moves the point along the right axis.
		assertTrue(eun.getFrontDirection().getZ() > 0);
		Vector3D east = w.getAbsolutePositionFromPlanetaryCoordinates(30, 41, 5);
		east.subtract(p);
		assertTrue(V.dot(east, eun.getRightDirection()) > 0);

		// The radius is clamped to 20..500: 5 becomes 20 and 5000 becomes 500.
		w.setRadius(5);
		assertEquals(20, w.getRadius(), 0);
		w.setRadius(5000);
		assertEquals(500, w.getRadius(), 0);
	}

	@Test
	public void avatarControlForcesStayWithinTheirLimits() {
		AvatarControl c = new AvatarControl();
		c.setForwardForce(1);
		c.setUpwardForce(1);
		c.setTurnForce(10);
		c.setUprightForce(2);
		// Upper limits are 0.07 forward, 0.12 upward, 6 turn and 1 upright; -1 given to each of
		// the four leaves their total at 0.
		assertEquals(0.07, c.getForwardForce(), 0);
		assertEquals(0.12, c.getUpwardForce(), 0);
		assertEquals(6.0, c.getTurnForce(), 0);
		assertEquals(1.0, c.getUprightForce(), 0);
		c.setForwardForce(-1);
		c.setUpwardForce(-1);
		c.setTurnForce(-1);
		c.setUprightForce(-1);
		assertEquals(0, c.getForwardForce() + c.getUpwardForce() + c.getTurnForce() + c.getUprightForce(), 0);
	}
}
