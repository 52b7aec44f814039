/*
 * Tests GreatNorthernWorld on the fixture's shared world: the classes and planetary positions of
 * configured objects, the parts of a billboard, the stars and targets in GameState, the two camera
 * modes, the sky colour by height and the debug switches. Each test gets the world from
 * GameFixture.world, which returns it to cannon mode and avatar camera with angle 45 and power
 * 120, so the tests can run in any order. The debug test builds a second world on the same display
 * and afterwards restores the shared GameState, HUD texts and camera.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jme.scene.BillboardNode;
import com.jme.scene.Node;
import com.jme.scene.Spatial;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import project.Cannon;
import project.Cannonball;
import project.CannonballGraphic;
import project.CollisionVolume;
import project.GameState;
import project.Star;
import project.Target;
import project.Target2x;

/** Jobs 3, 9 and 15: building the world, the camera modes and the debug switches. */
public class GreatNorthernWorldTest {

	/**
	 * Looks the name up in the world's private list of statics; the first match wins, and a
	 * missing name fails the test with that name.
	 */
	private static StaticObject staticObject(GreatNorthernWorld gnw, String name) throws Exception {
		for (StaticObject s : GameFixture.<List<StaticObject>>field(gnw, "staticObjects")) {
			if (s.getName().equals(name)) {
				return s;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Vector3D.distance takes both points as arguments, so the instance it is called on doesn't
	 * matter.
	 */
	private static double distance(Vector3D a, Vector3D b) {
		return a.distance(a, b);
	}

	@Test
	public void buildsTheConfiguredObjectsAtTheirPlanetaryPositions() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		World w = gnw.getWorld();
		assertTrue(gnw.getPhysicalObject("The cannon") instanceof Cannon);
		assertTrue(gnw.getAvatar() instanceof Cannonball);
		assertTrue(gnw.getPhysicalObject("The cannonball graphic") instanceof CannonballGraphic);
		assertTrue(gnw.getPhysicalObject("The cannonball graphic").getIgnoreCollisions());
		// The avatar starts resting on the ground, within 0.05 of height zero.
		assertEquals(0, w.getHeightAboveGround(gnw.getAvatar().getPosition()), 0.05);

		StaticObject target = staticObject(gnw, "Target 2x");
		assertTrue(target instanceof Target2x);
		// Configured positions are planetary coordinates, the last being height above ground; the
		// target must sit exactly at the point converted from (34.9, 26.4, 1.0).
		assertEquals(0, distance(w.getAbsolutePositionFromPlanetaryCoordinates(34.9, 26.4, 1.0), target.getPosition()), 1e-9);
		assertEquals(4.0, target.getScale().getX(), 0);
		assertTrue(staticObject(gnw, "Star 1") instanceof Star);
		assertTrue(staticObject(gnw, "Target 5x").getSound() != null);
	}

	@Test
	public void aBillboardHasAFrontABackACollisionVolumeAndAPole() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		// The billboard's centre is 10 above the ground, and the front and back panels each stand
		// 0.02 from it.
		Vector3D centre = gnw.getWorld().getAbsolutePositionFromPlanetaryCoordinates(42.9, 47.4, 10.0);
		StaticObject front = staticObject(gnw, "Billboard front");
		StaticObject back = staticObject(gnw, "Billboard back");
		StaticObject volume = staticObject(gnw, "Billboard collision volume");
		StaticObject pole = staticObject(gnw, "Billboard pole");

		assertEquals(0.02, distance(centre, front.getPosition()), 1e-9);
		assertEquals(0.02, distance(centre, back.getPosition()), 1e-9);
		// Only the invisible collision volume takes part in collisions, checked on its triangles;
		// the visible panels and the pole ignore collisions.
		assertTrue(front.getIgnoreCollisions() && back.getIgnoreCollisions() && pole.getIgnoreCollisions());
		assertTrue(front.getModel().getTextureUrl().getPath().endsWith("billboard_front.png"));
		assertTrue(volume instanceof CollisionVolume);
		assertTrue(volume.getIsInvisible() && volume.getFineGrainedCollision() && !volume.getIgnoreCollisions());
		assertTrue(volume.getModel().getTextureUrl().getPath().endsWith("/trans.png"));
		// The pole is stretched to 5 in height and 2 across.
		assertEquals(5.0, pole.getScale().getY(), 0);
		assertEquals(2.0, pole.getScale().getX(), 0);
	}

	@Test
	public void starsAndTargetsAreRegisteredWithTheGameState() throws Exception {
		GameFixture.world();
		// Reads GameState's private lists: 4 stars, and 3 targets whose hit multipliers add up to
		// 10.
		assertEquals(4, GameFixture.<List<Star>>field(GameState.get(), "_stars").size());
		List<Target> targets = GameFixture.field(GameState.get(), "_targets");
		assertEquals(3, targets.size());
		assertEquals(2 + 3 + 5, targets.get(0).getHitMultiplier() + targets.get(1).getHitMultiplier()
				+ targets.get(2).getHitMultiplier());
	}

	@Test
	public void thePlanetCameraMovesWithTheKeysAndOReturnsToTheBall() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		Camera camera = GameFixture.field(gnw, "camera");
		GameFixture.frames(gnw, 30);
		gnw.keyIsBeingPressed(Key.P_KEY);
		assertEquals(CameraMode.PLANET, GameFixture.field(gnw, "cameraMode"));

		double height = gnw.getWorld().getHeightAboveGround(camera.getPosition());
		// In planet mode MINUS and UP move the camera, not the cannon: after 20 frames of both it
		// is more than 5 higher, while angle and power keep the 45 and 120 that world() set.
		for (int i = 0; i < 20; i++) {
			gnw.keyIsBeingPressed(Key.MINUS_KEY);
			gnw.keyIsBeingPressed(Key.UP_KEY);
			GameFixture.frames(gnw, 1);
		}
		assertTrue(gnw.getWorld().getHeightAboveGround(camera.getPosition()) > height + 5);
		assertEquals(45.0, GameFixture.<Double>field(GameState.get(), "_cannonAngle"), 0);
		assertEquals(120.0, GameFixture.<Double>field(GameState.get(), "_cannonPower"), 0);

		// O returns to avatar mode, and after 60 frames the camera must be within 15 of the ball.
		gnw.keyIsBeingPressed(Key.O_KEY);
		assertEquals(CameraMode.AVATAR, GameFixture.field(gnw, "cameraMode"));
		GameFixture.frames(gnw, 60);
		assertTrue(distance(camera.getPosition(), gnw.getAvatar().getPosition()) < 15);

		// A separate planet camera asked for height 5000 comes out at 3000 after one update, so
		// the requested height is not kept.
		PlanetCamera deepSpace = new PlanetCamera();
		deepSpace.setWorld(gnw.getWorld());
		deepSpace.setCameraPosition(gnw.getWorld().getAbsolutePositionFromPlanetaryCoordinates(0, 10, 5000));
		deepSpace.update(camera);
		assertEquals(3000, gnw.getWorld().getHeightAboveGround(deepSpace.getPosition()), 1e-6);
	}

	@Test
	public void theSkyColourFollowsTheCameraHeight() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		GameFixture.frames(gnw, 30);
		// At the start point the background is (160, 200, 210).
		assertEquals(new Color(160, 200, 210), GameFixture.field(gnw, "backgroundColor"));

		World w = gnw.getWorld();
		// At height 146 the sky is black, and at 82.5 it is (80, 100, 105), exactly half the
		// ground colour in each channel.
		assertEquals(Color.BLACK, w.getSkyColor(w.getAbsolutePositionFromPlanetaryCoordinates(0, 10, 146)));
		Color dusk = w.getSkyColor(w.getAbsolutePositionFromPlanetaryCoordinates(0, 10, 82.5));
		assertEquals(new Color(80, 100, 105), dusk);
	}

	@Test
	public void debugSwitchesShowVolumesInvisiblesLabelsAndMessages() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		JMEDisplay display = GameFixture.field(GameFixture.application(), "jmeDisplay");
		Configuration shipped = Configuration.loadConfiguration("config.json");
		// The shipped configuration has collision volumes switched off, and the display agrees.
		assertFalse(GreatNorthernWorld.debugShowCollisionVolumes(shipped));
		assertFalse(GameFixture.<Boolean>field(display, "_showCollisionVolumes"));

		// A copy of the shipped JSON gets a debugging section with all four switches on, the first
		// billboard loses its scale and the first physical object is made visible.
		JSONObject json = new JSONObject(GameFixture.<JSONObject>field(shipped, "_root").toString());
		json.put("debugging", new JSONObject("{\"showCollisionVolumes\": true, \"showInvisibleObjects\": true,"
				+ " \"showBillboardLabels\": true, \"showDebugMessages\": true}"));
		json.getJSONArray("billboards").getJSONObject(0).remove("scale");
		json.getJSONArray("physicalObjects").getJSONObject(0).put("invisible", false);
		Configuration debug = new Configuration(json);
		assertTrue(GreatNorthernWorld.debugShowCollisionVolumes(debug));
		// The display is rendered once with collision volumes shown, then the flag is turned off
		// again so the shared display is left as it was.
		GameFixture.setField(display, "_showCollisionVolumes", true);
		display.render();
		GameFixture.setField(display, "_showCollisionVolumes", false);

		// Loading this second world adds labels to the HUD and a new GameState, both undone in the
		// finally block.
		GreatNorthernWorld debugWorld = new GreatNorthernWorld(display);
		debugWorld.initialize(display.getWidth(), display.getHeight(), debug);
		Node text = GameFixture.hud();
		// The HUD's child count before loading marks where the debug world's labels begin.
		int labels = text.getQuantity();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// System.out is captured so the log line can be checked, and the original stream is
			// put back in finally even when an assertion fails.
			System.setOut(new PrintStream(printed, true));
			debugWorld.initializeWorldObjects(debug);
			debugWorld.log("hello");
			int billboards = 0;
			for (Spatial s : text.getChildren().subList(labels, text.getQuantity())) {
				billboards += s instanceof BillboardNode ? 1 : 0;
			}
			// Only BillboardNodes added after the earlier count are counted, and 8 are expected,
			// written as 1 + 4 + 3.
			assertEquals(1 + 4 + 3, billboards);
		} finally {
			System.setOut(out);
			GameFixture.restoreGameState(gnw, labels);
			// The display is pointed back at the shared world's camera after the debug world's
			// setup.
			display.setCamera(GameFixture.<Camera>field(gnw, "camera"));
		}
		// log must print its message after a ">> " prefix.
		assertTrue(printed.toString().contains(">> hello"));
		int skies = 0;
		for (Spatial s : GameFixture.<Node>field(display, "_rootNode").getChildren()) {
			skies += "Sky".equals(s.getName()) ? 1 : 0;
		}
		// Building a second world must leave exactly one sky under the display's root node.
		assertEquals(1, skies);
		// Debugging swaps the collision volume's texture for trans_debug.png, and the cannon, made
		// visible above, shows its own cannon.png.
		assertTrue(staticObject(debugWorld, "Billboard collision volume").getModel().getTextureUrl().getPath().endsWith("trans_debug.png"));
		assertTrue(debugWorld.getPhysicalObject("The cannon").getModel().getTextureUrl().getPath().endsWith("/cannon.png"));
	}
}
