/*
 * Tests CollisionManager.checkForCollisions by placing unit cubes with bounding spheres at chosen
 * points. Each handleCollision call is recorded in the shared HITS list as "self>other". Each
 * check clears HITS, runs one pass over the physical and static lists and returns a copy, so an
 * expected list fixes both the pairs reported and their order. The first test covers hits with
 * statics and between moving objects, an object with no model, and ignored objects. The second
 * compares checks on the bounds with fine-grained checks on the triangles.
 */
package core;

import static org.junit.Assert.assertEquals;

import com.jme.bounding.BoundingSphere;
import com.jme.math.Vector3f;
import com.jme.scene.shape.Box;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 13: the collisions. */
public class CollisionManagerTest {

	/** Records the objects that an object is told it hit. */
	private static final List<String> HITS = new ArrayList<String>();

	/**
	 * Builds a cube of side 1 centred at (x, y, 0), fits a bounding sphere to it and updates its
	 * world transform at once, so a check can read the placed bounds without a frame being run.
	 */
	private static Model box(float x, float y) {
		Box box = new Box("box", new Vector3f(), 0.5f, 0.5f, 0.5f);
		box.setModelBound(new BoundingSphere());
		box.updateModelBound();
		box.setLocalTranslation(x, y, 0);
		box.updateGeometricState(0, true);
		return new Model(box);
	}

	/** Names object o and gives it a box at (x, y). */
	private static <O extends WorldObject> O placed(O o, String name, float x, float y) {
		o.setName(name);
		o.setModel(box(x, y));
		return o;
	}

	/**
	 * The receiver's name comes first, so the order of the list shows which object of a pair was
	 * told first.
	 */
	private static void record(WorldObject self, WorldObject obj) {
		HITS.add(self.getName() + ">" + obj.getName());
	}

	private static PhysicalObject moving(String name, float x, float y) {
		return placed(new PhysicalObject() {
			@Override
			public void handleCollision(WorldObject obj) {
				record(this, obj);
			}
		}, name, x, y);
	}

	private static StaticObject still(String name, float x, float y) {
		return placed(new StaticObject() {
			@Override
			public void handleCollision(WorldObject obj) {
				record(this, obj);
			}
		}, name, x, y);
	}

	/**
	 * HITS is cleared before the pass and copied after it, so each assertion sees only the hits of
	 * its own pass.
	 */
	private static List<String> check(List<PhysicalObject> physical, List<StaticObject> statics) {
		HITS.clear();
		CollisionManager.checkForCollisions(physical, statics);
		return new ArrayList<String>(HITS);
	}

	@Test
	public void bothObjectsOfAHitAreToldAndIgnoredOnesAreSkipped() throws Exception {
		GameFixture.application();
		PhysicalObject ball = moving("ball", 0, 0);
		StaticObject star = still("star", 0.8f, 0);
		StaticObject far = still("far", 5, 0);
		List<StaticObject> statics = Arrays.asList(star, far);
		// The ball at 0 and the star at 0.8 are closer than the 1 at which two unit cubes touch,
		// so both are told, mover first; far, 5 away, gives nothing.
		assertEquals(Arrays.asList("ball>star", "star>ball"), check(Arrays.asList(ball), statics));

		PhysicalObject other = moving("other", 0, 0.8f);
		// The expected order shows each physical object checked against the statics, then against
		// the physical objects after it, before the next one's turn; noModel, having no cube,
		// takes part in no hit.
		PhysicalObject noModel = new PhysicalObject();
		assertEquals(Arrays.asList("ball>star", "star>ball", "ball>other", "other>ball",
				"other>star", "star>other"),
				check(Arrays.asList(noModel, ball, other), statics));

		// The ball still overlaps both the star and other, but with those two ignoring collisions
		// no pair is reported at all.
		star.setIgnoreCollisions(true);
		other.setIgnoreCollisions(true);
		assertEquals(Arrays.asList(), check(Arrays.asList(other, ball), statics));
	}

	@Test
	public void fineGrainedChecksLookAtTheTrianglesNotTheBounds() throws Exception {
		GameFixture.application();
		PhysicalObject ball = moving("ball", 0, 0);
		// At (1.1, 1.1) the cubes are apart on both axes, but the centres are about 1.56 apart,
		// less than the 1.73 or more that two spheres holding whole unit cubes reach, so the
		// bounds meet.
		StaticObject corner = still("corner", 1.1f, 1.1f);
		assertEquals(Arrays.asList("ball>corner", "corner>ball"), check(Arrays.asList(ball), Arrays.asList(corner)));
		// Fine-grained collision on the corner alone makes the pass compare triangles, and these
		// don't meet.
		corner.setFineGrainedCollision(true);
		assertEquals(Arrays.asList(), check(Arrays.asList(ball), Arrays.asList(corner)));
		// At (0.7, 0.7) the centres are 0.4 apart on each axis, under 1, so the triangles cross;
		// updateGeometricState makes the new place count before the check.
		ball.getModel().getGeometry().setLocalTranslation(0.7f, 0.7f, 0);
		ball.getModel().getGeometry().updateGeometricState(0, true);
		assertEquals(Arrays.asList("ball>corner", "corner>ball"), check(Arrays.asList(ball), Arrays.asList(corner)));
	}
}
