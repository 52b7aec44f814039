/*
 * Tests ModelLoader and Model. It covers loading an OBJ file into a scene graph, wrapping it for
 * an object with or without a texture, and the errors for an unsupported extension and a missing
 * file.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jme.scene.Node;
import com.jme.scene.SharedMesh;
import com.jme.scene.Spatial;
import com.jme.scene.TriMesh;

import java.io.File;

import org.junit.Test;

/** Job 11: the models. */
public class ModelLoaderTest {

	/**
	 * Counts triangles over a whole scene graph: a TriMesh gives its own count, a Node the sum
	 * over its children, and anything else, or a Node with no child list, zero.
	 */
	private static int triangles(Spatial s) {
		if (s instanceof TriMesh) {
			return ((TriMesh) s).getTriangleCount();
		}
		int n = 0;
		if (s instanceof Node && ((Node) s).getChildren() != null) {
			for (Spatial child : ((Node) s).getChildren()) {
				n += triangles(child);
			}
		}
		return n;
	}

	@Test
	public void loadsAnObjModelAndWrapsItForEachObject() throws Exception {
		GameFixture.application();
		// 12 is the count of a cube's six faces split into two triangles each.
		assertEquals(12, triangles(ModelLoader.loadModel("cube.obj")));
		Model model = Model.loadFromFile("pole2.obj", "star.png");
		assertTrue(model.isPreloaded());
		// The object's geometry is a jME SharedMesh, which draws the loaded mesh data rather than
		// a copy of it.
		assertTrue(model.getGeometry() instanceof SharedMesh);
		assertTrue(model.getTextureUrl().getPath().endsWith("star.png"));
		assertEquals(12, triangles(Model.loadFromFile("pole2.obj").getGeometry()));
	}

	@Test
	public void refusesAnUnsupportedFormatAndAMissingFile() throws Exception {
		// The file is written into the test classpath root and deleted in finally; the message
		// must list the supported formats word for word.
		File unsupported = new File(new File(getClass().getResource("/").toURI()), "model.xyz");
		GameFixture.write(unsupported, "v 0 0 0\n");
		try {
			ModelLoader.loadModel("model.xyz");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Input format 'xyz' is not supported. Valid formats are 3ds, md2, md3, ms3d, ase, and obj.",
					e.getMessage());
		} finally {
			unsupported.delete();
		}
		try {
			ModelLoader.loadModel("no_such_model.obj");
			fail();
		} catch (RuntimeException e) {
			// A missing file must be named in quotes in the message.
			assertTrue(e.getMessage(), e.getMessage().contains("'no_such_model.obj'"));
		}
	}
}
