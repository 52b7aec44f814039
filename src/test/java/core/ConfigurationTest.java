/*
 * Tests Configuration: reading the shipped config.json through its typed getters, and null or
 * empty results for absent or mismatched keys. It also covers the ConfigurationException for a
 * missing or unparseable file, naming the file, and the refusal of a world whose configuration has
 * no planet.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

/** Job 2: the configuration. */
public class ConfigurationTest {

	@Test
	public void readsTheShippedConfiguration() {
		// Nested sections come back as Configuration objects and arrays as lists of them, so a
		// value is reached by chaining getters.
		Configuration conf = Configuration.loadConfiguration("config.json");
		Configuration display = conf.getConfiguration("display");
		assertEquals(Integer.valueOf(1280), display.getInteger("width"));
		assertEquals(Boolean.FALSE, display.getBoolean("fullscreen"));
		assertEquals(100.0, conf.getConfiguration("planet").getDouble("radius"), 0);
		Configuration cannon = conf.getConfigList("physicalObjects").get(0);
		assertEquals("The cannon", cannon.getString("name"));
		assertEquals(10.0, cannon.getVector3D("position").getY(), 0);
	}

	@Test
	public void absentKeysGiveNullAndAnEmptyList() {
		// 'name' holds a string and 'list' a number, so the getters can be tried on values of the
		// wrong type.
		Configuration conf = new Configuration(new JSONObject("{\"name\": \"x\", \"list\": 3}"));
		assertNull(conf.getInteger("absent"));
		assertNull(conf.getDouble("absent"));
		assertNull(conf.getBoolean("absent"));
		assertNull(conf.getString("absent"));
		assertNull(conf.getVector3D("absent"));
		assertNull(conf.getConfiguration("absent"));
		// A string read through the integer getter gives null rather than an exception.
		assertNull(conf.getInteger("name"));
		assertTrue(conf.getConfigList("absent").isEmpty());
		// A key holding something other than an array gives an empty list, just as an absent key
		// does.
		assertTrue(conf.getConfigList("list").isEmpty());
	}

	@Test
	public void aMissingOrCorruptFileIsRefusedByName() throws Exception {
		try {
			Configuration.loadConfiguration("no_such_config.json");
			fail();
		} catch (ConfigurationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no_such_config.json"));
		}

		// The corrupt file is written into the root of the test classpath and deleted in finally,
		// so no later run reads it.
		File corrupt = new File(new File(getClass().getResource("/").toURI()), "corrupt_config.json");
		// Cut off after the first key, so the file exists but can't be parsed.
		GameFixture.write(corrupt, "{ \"display\": ");
		try {
			Configuration.loadConfiguration("corrupt_config.json");
			fail();
		} catch (ConfigurationException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Error reading config file 'corrupt_config.json'"));
		} finally {
			corrupt.delete();
		}
	}

	@Test
	public void aConfigurationWithNoPlanetIsRefused() {
		try {
			new GreatNorthernWorld(null).initialize(1280, 800, new Configuration(new JSONObject("{}")));
			fail();
		} catch (RuntimeException e) {
			// The message must quote the missing "planet" key.
			assertTrue(e.getMessage(), e.getMessage().contains("\"planet\""));
		}
	}
}
