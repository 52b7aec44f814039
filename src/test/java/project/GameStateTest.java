/*
 * Drives the cannon game through key presses on a GreatNorthernWorld and checks the results in
 * GameState, the Cannonball and the HUD. The helpers repeat a key, read the points and find a
 * named static object, and shoot aims with signed press counts and then fires. The scoring cases
 * work through concrete numbers: each star is worth 10 and a target multiplies the total. The high
 * score test writes highscore.txt and restores the game state in a finally block.
 */
package project;

import static core.GameFixture.field;
import static core.GameFixture.frames;
import static core.GameFixture.hudShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.GameFixture;
import core.GreatNorthernWorld;
import core.Key;
import core.StaticObject;
import core.Vector3D;
import core.World;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Jobs 4 to 8 and 14: aiming, firing, scoring, stop mode and reset, the high score, the HUD. */
public class GameStateTest {

	/**
	 * Every helper and test reads state through this static accessor, so they all see whatever
	 * instance it returns at that moment.
	 */
	private static GameState game() {
		return GameState.get();
	}

	/**
	 * A count of zero presses nothing.
	 */
	private static void press(GreatNorthernWorld gnw, Key key, int times) {
		for (int i = 0; i < times; i++) {
			gnw.keyIsBeingPressed(key);
		}
	}

	private static int points() throws Exception {
		return GameFixture.<Integer>field(game(), "_points");
	}

	/**
	 * Returns the first object with the name and fails the test with an AssertionError naming it
	 * when there is none.
	 */
	private static StaticObject staticObject(GreatNorthernWorld gnw, String name) throws Exception {
		for (StaticObject s : GameFixture.<List<StaticObject>>field(gnw, "staticObjects")) {
			if (s.getName().equals(name)) {
				return s;
			}
		}
		throw new AssertionError(name);
	}

	/** Fires with the aim changed by the given key presses, and flies until the ball stops flying. */
	private static GreatNorthernWorld shoot(int turn, int angle, int power) throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		// The sign picks the key and the absolute value the count. For example, shoot(10, 0, 0)
		// presses RIGHT ten times, while a zero presses nothing whichever key is chosen.
		press(gnw, turn > 0 ? Key.RIGHT_KEY : Key.LEFT_KEY, Math.abs(turn));
		press(gnw, angle > 0 ? Key.UP_KEY : Key.DOWN_KEY, Math.abs(angle));
		press(gnw, power > 0 ? Key.PLUS_KEY : Key.MINUS_KEY, Math.abs(power));
		gnw.keyIsBeingPressed(Key.SPACE_KEY);
		GameFixture.fly(gnw, 400);
		return gnw;
	}

	@Test
	public void aimingTurnsTheBallAndChangesAngleAndPowerWithinTheirLimits() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		Vector3D front = new Vector3D(gnw.getAvatar().getOrientation().getFrontDirection());
		gnw.keyIsBeingPressed(Key.LEFT_KEY);
		Vector3D turned = gnw.getAvatar().getOrientation().getFrontDirection();
		// One LEFT press turns the front direction by 1 degree, so the dot product of the old and
		// new unit vectors is cos 1°, about 0.99985.
		assertEquals(Math.cos(Math.toRadians(1)), front.dot(front, turned), 1e-9);
		// After a left turn the new left direction leans away from the old front, which tells a
		// left turn apart from a right one.
		assertTrue(front.dot(gnw.getAvatar().getOrientation().getLeftDirection(), front) < 0);
		gnw.keyIsBeingPressed(Key.RIGHT_KEY);
		// One RIGHT press undoes the turn, bringing the dot product back to 1.
		assertEquals(1, front.dot(front, gnw.getAvatar().getOrientation().getFrontDirection()), 1e-9);

		press(gnw, Key.UP_KEY, 50);
		// The angle is capped at 90 however many UP presses exceed it.
		assertEquals(90.0, GameFixture.<Double>field(game(), "_cannonAngle"), 0);
		assertTrue(hudShows(HUD.Message.CANNON_ANGLE, 90.0));
		press(gnw, Key.DOWN_KEY, 100);
		assertEquals(0.0, GameFixture.<Double>field(game(), "_cannonAngle"), 0);
		// The floor of 0 also reaches the cannon's own _angle, not only the game's copy.
		assertEquals(0.0, GameFixture.<Double>field(game().getCannon(), "_angle"), 0);
		press(gnw, Key.PLUS_KEY, 100);
		// Power is capped at 200 and, below, floored at 100.
		assertEquals(200.0, GameFixture.<Double>field(game(), "_cannonPower"), 0);
		assertTrue(hudShows(HUD.Message.CANNON_POWER, 200.0));
		press(gnw, Key.MINUS_KEY, 150);
		assertEquals(100.0, GameFixture.<Double>field(game(), "_cannonPower"), 0);
		assertTrue(hudShows(HUD.Message.CANNON_POWER, 100.0));
	}

	@Test
	public void spaceFiresWithAVelocityFromPowerAndAngleAndTheArrowsStrafe() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		Cannonball ball = game().getCannonball();
		Vector3D up = new Vector3D(ball.getOrientation().getUpDirection());
		gnw.keyIsBeingPressed(Key.SPACE_KEY);
		assertEquals(GameMode.FLYING_MODE, game().getMode());
		assertTrue(ball.isFired());
		assertFalse(hudShows(HUD.Message.START));
		Vector3D v = new Vector3D(ball.getVelocity());
		// At the starting power and a 45° angle the speed is 1.2, so the upward part is 1.2 × sin
		// 45°, about 0.8485.
		assertEquals(1.2, v.length(), 1e-9);
		assertEquals(1.2 * Math.sin(Math.toRadians(45)), v.dot(v, up), 1e-9);

		gnw.keyIsBeingPressed(Key.SPACE_KEY);
		// A second SPACE while flying leaves the speed unchanged.
		assertEquals(1.2, ball.getVelocity().length(), 1e-9);
		gnw.keyIsBeingPressed(Key.LEFT_KEY);
		Vector3D strafe = new Vector3D(ball.getVelocity());
		strafe.subtract(v);
		// In flight, LEFT adds 0.03 along the ball's left direction instead of turning the cannon.
		assertEquals(0.03, v.dot(strafe, ball.getOrientation().getLeftDirection()), 1e-9);
		gnw.keyIsBeingPressed(Key.RIGHT_KEY);
		// RIGHT takes the same 0.03 away, so the velocity equals v again.
		assertEquals(0, new Vector3D(ball.getVelocity()).distance(ball.getVelocity(), v), 1e-9);

		// R during flight returns to cannon mode, unfires the ball, zeroes its velocity and shows
		// START again.
		gnw.keyIsBeingPressed(Key.R_KEY);
		assertEquals(GameMode.CANNON_MODE, game().getMode());
		assertFalse(ball.isFired());
		assertEquals(0, ball.getVelocity().length(), 0);
		assertTrue(hudShows(HUD.Message.START));
	}

	@Test
	public void starsGiveTenPointsAndTheGroundStopsTheBall() throws Exception {
		GreatNorthernWorld gnw = shoot(0, 0, 0);
		// The unchanged shot picks up three stars at 10 points each: 3 × 10 = 30.
		assertEquals(30, points());
		assertTrue(hudShows(HUD.Message.POINTS, 30));
		Star star = GameFixture.<List<Star>>field(game(), "_stars").get(0);
		assertTrue(star.isHidden());
		// A picked-up star is hidden and also removed from the display's object map by its id.
		assertFalse(GameFixture.<Map<Long, ?>>field(GameFixture.field(GameFixture.application(), "jmeDisplay"), "_objectMap")
				.containsKey(star.getId()));
		assertEquals(GameMode.STOP_MODE, game().getMode());
		assertTrue(hudShows(HUD.Message.HIT_GROUND));
	}

	@Test
	public void aTargetMultipliesThePointsAndStopsTheFlight() throws Exception {
		shoot(0, 0, -20);
		assertEquals(GameMode.STOP_MODE, game().getMode());
		int stars = 0;
		for (Star s : GameFixture.<List<Star>>field(game(), "_stars")) {
			stars += s.isHidden() ? 1 : 0;
		}
		// The points equal 10 per hidden star times the target's factor of 2; with two stars
		// hidden this gives 10 × 2 × 2 = 40.
		assertEquals(10 * stars * 2, points());
		assertTrue(hudShows(HUD.Message.HIT_TARGET, 2));

		GreatNorthernWorld gnw = GameFixture.world();
		Cannonball ball = game().getCannonball();
		game().addPointsForStarPickup();
		ball.handleCollision(staticObject(gnw, "Target 3x"));
		// In a fresh world one star gives 10 and "Target 3x" makes it 30.
		assertEquals(30, points());
		ball.handleCollision(staticObject(gnw, "Target 5x"));
		// A second target in the same shot adds nothing.
		assertEquals("a target counts once a shot", 30, points());
		gnw.keyIsBeingPressed(Key.R_KEY);
		game().addPointsForStarPickup();
		ball.handleCollision(staticObject(gnw, "Target 5x"));
		// R sets the points back to 0, so one star and "Target 5x" give 10 × 5 = 50.
		assertEquals(50, points());
	}

	@Test
	public void theBillboardStopsTheBall() throws Exception {
		// Ten RIGHT presses turn the aim 10 degrees, toward the billboard.
		GreatNorthernWorld gnw = shoot(10, 0, 0);
		assertEquals(GameMode.STOP_MODE, game().getMode());
		assertEquals(0, game().getCannonball().getVelocity().length(), 0);
		World w = gnw.getWorld();
		Vector3D billboard = w.getAbsolutePositionFromPlanetaryCoordinates(42.9, 47.4, 10.0);
		assertTrue(billboard.distance(billboard, game().getCannonball().getPosition()) < 8);
	}

	@Test
	public void theTooFarMessageComesAndGoesWithTheAltitude() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		World w = gnw.getWorld();
		gnw.keyIsBeingPressed(Key.SPACE_KEY);
		// The ball's position vector is changed in place, and only the altitude changes between
		// the two steps, from 310 down to 90.
		game().getCannonball().getPosition().set(w.getAbsolutePositionFromPlanetaryCoordinates(10, 20, 310));
		frames(gnw, 1);
		assertTrue(hudShows(HUD.Message.TOO_FAR));
		game().getCannonball().getPosition().set(w.getAbsolutePositionFromPlanetaryCoordinates(10, 20, 90));
		frames(gnw, 1);
		assertFalse(hudShows(HUD.Message.TOO_FAR));
	}

	@Test
	public void onceTheBallRestsRResetsStarsPointsAndTheCannon() throws Exception {
		GreatNorthernWorld gnw = shoot(0, 0, 0);
		assertFalse(hudShows(HUD.Message.RESTART));
		// Runs at most 600 frames while waiting for RESTART, which appears once the ball is almost
		// still.
		for (int i = 0; i < 600 && !hudShows(HUD.Message.RESTART); i++) {
			frames(gnw, 1);
		}
		assertTrue(game().getCannonball().getVelocity().length() < 0.01);
		assertTrue(hudShows(HUD.Message.RESTART));

		gnw.keyIsBeingPressed(Key.R_KEY);
		assertEquals(GameMode.CANNON_MODE, game().getMode());
		assertEquals(0, points());
		assertTrue(hudShows(HUD.Message.POINTS, 0));
		assertFalse(hudShows(HUD.Message.RESTART));
		assertFalse(hudShows(HUD.Message.HIT_GROUND));
		for (Star s : GameFixture.<List<Star>>field(game(), "_stars")) {
			assertFalse(s.isHidden());
		}
		// After the reset the ball is back within 0.05 of the cannon's planetary position (0, 10,
		// 0).
		assertEquals(0, gnw.getWorld().getAbsolutePositionFromPlanetaryCoordinates(0, 10, 0)
				.distance(gnw.getWorld().getAbsolutePositionFromPlanetaryCoordinates(0, 10, 0), game().getCannonball().getPosition()), 0.05);
	}

	@Test
	public void aBetterScoreIsSavedAndReadAtTheNextLoad() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		File file = new File("highscore.txt");
		// The HUD child count is taken before any load, so the finally block can restore it.
		int hudTexts = GameFixture.hud().getQuantity();
		try {
			for (String content : new String[] {"", "not a number"}) {
				GameFixture.write(file, content);
				// An empty file and a non-numeric one both load as a high score of 0, and so does
				// a missing file.
				assertEquals(0, GameFixture.<Integer>field(GameState.load(gnw), "_highscore").intValue());
			}
			file.delete();
			assertEquals(0, GameFixture.<Integer>field(GameState.load(gnw), "_highscore").intValue());

			GameFixture.write(file, "15");
			GameState.load(gnw);
			assertTrue(hudShows(HUD.Message.HIGHSCORE, 15));
			game().addPointsForStarPickup();
			// One star gives 10, which does not beat 15, so YOUGOT stays hidden.
			assertFalse(hudShows(HUD.Message.YOUGOT));
			game().addPointsForStarPickup();
			// The second star brings the points to 20, above 15, so YOUGOT appears and the shown
			// high score becomes 20.
			assertTrue(hudShows(HUD.Message.YOUGOT));
			assertTrue(hudShows(HUD.Message.HIGHSCORE, 20));

			// A new load reads 20, which shows that the better score was written to the file.
			assertEquals(20, GameFixture.<Integer>field(GameState.load(gnw), "_highscore").intValue());
			game().resetPoints();
			game().addPointsForStarPickup();
			// After a points reset, a score of 10 leaves the saved 20 unchanged.
			assertEquals(20, GameFixture.<Integer>field(GameState.load(gnw), "_highscore").intValue());
		} finally {
			GameFixture.restoreGameState(gnw, hudTexts);
		}
	}

	@Test
	public void hudMessagesAreAddedOnceAndRemovedOnce() throws Exception {
		GameFixture.world();
		HUD hud = game().getHUD();
		com.jme.scene.Node text = GameFixture.hud();
		int count = text.getQuantity();
		hud.add(HUD.Message.HIT_TARGET, 3);
		assertTrue(hudShows(HUD.Message.HIT_TARGET, 3));
		hud.add(HUD.Message.HIT_TARGET, 5);
		// Adding a message that is already shown keeps its first value and adds no second child.
		assertTrue(hudShows(HUD.Message.HIT_TARGET, 3));
		assertEquals(count + 1, text.getQuantity());
		hud.update(HUD.Message.HIT_TARGET, 5);
		// Only update changes the shown value.
		assertTrue(hudShows(HUD.Message.HIT_TARGET, 5));
		hud.remove(HUD.Message.HIT_TARGET);
		hud.remove(HUD.Message.HIT_TARGET);
		// Removing twice takes away only the one child that was added.
		assertEquals(count, text.getQuantity());
		assertFalse(hudShows(HUD.Message.HIT_TARGET, 5));
	}
}
