/*
 * Tests JavaApplication's screen flow and key routing. Real AWT key events are pressed through
 * GameFixture, and each step checks which of the four game states is active. A second test checks
 * that game keys change the world's mode only while the game state is shown.
 */
package core;

import static core.GameFixture.GAME;
import static core.GameFixture.INSTRUCTIONS;
import static core.GameFixture.LOADING;
import static core.GameFixture.TITLE;
import static core.GameFixture.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Job 1: the start and the screens. */
public class JavaApplicationTest {

	/**
	 * Fails unless the state at index active is the only active one from LOADING to GAME.
	 */
	private static void assertActive(int active) {
		for (int i = LOADING; i <= GAME; i++) {
			assertEquals("state " + i, i == active, state(i).isActive());
		}
	}

	@Test
	public void screensFollowTheLoadingAndTheKeys() throws Exception {
		JavaApplication app = GameFixture.application();
		app.showLoadingScreen();
		assertActive(LOADING);
		app.showTitleScreen();
		assertActive(TITLE);

		// H on the title screen does nothing; Enter goes from title to instructions to game, and a
		// further Enter in the game keeps it there.
		GameFixture.press(KeyEvent.VK_H);
		assertActive(TITLE);
		GameFixture.press(KeyEvent.VK_ENTER);
		assertActive(INSTRUCTIONS);
		GameFixture.press(KeyEvent.VK_ENTER);
		assertActive(GAME);
		GameFixture.press(KeyEvent.VK_ENTER);
		assertActive(GAME);

		// In the game H opens the instructions, and a second H goes back.
		GameFixture.press(KeyEvent.VK_H);
		assertActive(INSTRUCTIONS);
		GameFixture.press(KeyEvent.VK_H);
		assertActive(GAME);

		assertEquals(false, GameFixture.field(app, "finished"));
		// Escape sets the private finished flag, which is cleared again so the shared application
		// goes on running for later tests.
		GameFixture.press(KeyEvent.VK_ESCAPE);
		assertTrue(GameFixture.<Boolean>field(app, "finished"));
		GameFixture.setField(app, "finished", false);
	}

	@Test
	public void gameKeysReachTheWorldOnlyWhileTheGameRuns() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		JavaApplication app = GameFixture.application();
		// While the game is shown, Space puts it in flying mode and R returns it to cannon mode;
		// on the title screen Space leaves the mode alone, and the game is shown again at the end.
		app.showGreatNorthernWorld();
		GameFixture.press(KeyEvent.VK_SPACE);
		assertEquals(project.GameMode.FLYING_MODE, project.GameState.get().getMode());
		GameFixture.press(KeyEvent.VK_R);
		assertEquals(project.GameMode.CANNON_MODE, project.GameState.get().getMode());

		app.showTitleScreen();
		GameFixture.press(KeyEvent.VK_SPACE);
		assertEquals(project.GameMode.CANNON_MODE, project.GameState.get().getMode());
		app.showGreatNorthernWorld();
	}
}
