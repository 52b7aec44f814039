package core;

import com.jme.input.KeyInput;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.TextureState;
import com.jmex.awt.input.AWTKeyInput;
import com.jmex.game.state.GameStateManager;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import project.GameMode;
import project.GameState;
import project.HUD;

/**
 * The one game of a test run: JavaApplication's display, states and world, made as the
 * game makes them (LWJGL has one display per process), with keys pressed through jME's
 * AWT key source.
 */
public final class GameFixture {
	/** Index of each of JavaApplication's states in the GameStateManager. */
	public static final int LOADING = 0, TITLE = 1, INSTRUCTIONS = 2, GAME = 3;

	/**
	 * The source of the synthetic key events; it is never shown.
	 */
	private static final Canvas KEY_SOURCE = new Canvas();
	private static JavaApplication _application;
	private static Orientation _startOrientation;

	private GameFixture() {
	}

	/** @return The application, started once and with its world loaded. */
	public static synchronized JavaApplication application() throws Exception {
		// Started only once per process; synchronized keeps two callers from starting it twice.
		if (_application == null) {
			// Chosen before the application is created, so its key input is jME's AWT source that
			// press can feed.
			KeyInput.setProvider(AWTKeyInput.class);
			_application = new JavaApplication();
			_application.initSystem();
			_application.initGame();
			// Waits at most 60 seconds for loading to reach the title screen; after that it goes
			// on and later checks fail instead.
			long end = System.currentTimeMillis() + 60000;
			while (!state(TITLE).isActive() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			// Sixty frames run before the start orientation is recorded, and world() restores the
			// orientation as it stood then.
			frames(gnw(), 60);
			// A copy, so later turns of the cannonball leave the recorded orientation unchanged.
			_startOrientation = GameState.get().getCannonball().getOrientation().clone();
		}
		return _application;
	}

	/** @return The application's game state at index i (LOADING, TITLE, INSTRUCTIONS or GAME). */
	public static com.jmex.game.state.GameState state(int i) {
		return GameStateManager.getInstance().getChildren().get(i);
	}

	private static GreatNorthernWorld gnw() {
		return ((GNWGameState) state(GAME)).getGNW();
	}

	/**
	 * @return The world in cannon mode and avatar camera, with no points, aimed as at the start,
	 * after a frame that draws its objects where they are.
	 */
	public static GreatNorthernWorld world() throws Exception {
		application();
		GreatNorthernWorld gnw = gnw();
		if (GameState.get().getMode() != GameMode.CANNON_MODE) {
			// R takes the game out of flying mode back to cannon mode.
			gnw.keyIsBeingPressed(Key.R_KEY);
		}
		// O puts the camera back on the avatar.
		gnw.keyIsBeingPressed(Key.O_KEY);
		GameState.get().resetPoints();
		GameState.get().getCannonball().getOrientation().set(_startOrientation);
		aim(gnw, "_cannonAngle", 45, Key.UP_KEY, Key.DOWN_KEY);
		aim(gnw, "_cannonPower", 120, Key.PLUS_KEY, Key.MINUS_KEY);
		frames(gnw, 1);
		return gnw;
	}

	private static void aim(GreatNorthernWorld gnw, String name, double value, Key up, Key down) throws Exception {
		double now;
		// One key press per step until the field equals value exactly.
		while ((now = GameFixture.<Double>field(GameState.get(), name)) != value) {
			gnw.keyIsBeingPressed(now < value ? up : down);
		}
	}

	/**
	 * Runs n frames of the world as GNWGameState does, without waiting out the frame time:
	 * the keys pressed before come between an update and a render, as in the game.
	 */
	public static void frames(GreatNorthernWorld gnw, int n) {
		for (int i = 0; i < n; i++) {
			gnw.render();
			gnw.update();
		}
	}

	/** Runs frames until the game leaves flying mode, at most n. */
	public static void fly(GreatNorthernWorld gnw, int n) {
		for (int i = 0; i < n && GameState.get().getMode() == GameMode.FLYING_MODE; i++) {
			frames(gnw, 1);
		}
	}

	/** Presses and releases key (a KeyEvent.VK_ code), running a frame of the application on each. */
	public static void press(int key) throws Exception {
		AWTKeyInput input = (AWTKeyInput) KeyInput.get();
		input.keyPressed(new KeyEvent(KEY_SOURCE, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		// An update between press and release lets the application see the key held down.
		application().update(0);
		input.keyReleased(new KeyEvent(KEY_SOURCE, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		// A second update sees the key up again, so the next press counts as a new one.
		application().update(0);
	}

	/** @return True if the HUD shows message m, formatted with args, as the display drew it. */
	public static boolean hudShows(HUD.Message m, Object... args) throws Exception {
		Node text = hud();
		Spatial shown = null;
		for (Spatial s : text.getChildren()) {
			// HUD texts are named by their position; if several match, the last one wins.
			if (s.getName().equals("text_at_" + m.x + "_" + m.y)) {
				shown = s;
			}
		}
		// The same label is drawn again and the texture bytes are compared, so text, colours and
		// size must all match.
		TextLabel2D label = new TextLabel2D(args.length > 0 ? String.format(m.message, args) : m.message);
		label.setForeground(m.textColor);
		label.setBackground(m.backgroundColor);
		// ByteBuffer.equals compares only the remaining bytes, so both buffers must be read from
		// the same position.
		return shown != null && image(shown).equals(image(label.getQuad(m.size)));
	}

	/** @return The HUD's text node. */
	public static Node hud() throws Exception {
		return field(field(application(), "jmeDisplay"), "_textNode");
	}

	/**
	 * Gives the world back the game state that it loaded, after a test that loaded others,
	 * and takes the texts that they added off the HUD.
	 */
	public static void restoreGameState(GreatNorthernWorld gnw, int hudTexts) throws Exception {
		// Puts the world's own instance back into GameState's static field through reflection.
		Field instance = GameState.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, field(gnw, "gameState"));
		Node text = hud();
		while (text.getQuantity() > hudTexts) {
			// Keeps the first hudTexts children and removes every later one.
			text.detachChildAt(hudTexts);
		}
	}

	private static ByteBuffer image(Spatial s) {
		// The pixel data of the texture's first image level.
		return ((TextureState) s.getRenderState(RenderState.RS_TEXTURE)).getTexture().getImage().getData(0);
	}

	/** Writes content to file, replacing what it held. */
	public static void write(File file, String content) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(content);
		out.close();
	}

	/** @return The value of a field of o's class or a superclass, private or not. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		return (T) declared(o, name).get(o);
	}

	/** Sets a field of o's class or a superclass, private or not. */
	public static void setField(Object o, String name, Object value) throws Exception {
		declared(o, name).set(o, value);
	}

	private static Field declared(Object o, String name) throws NoSuchFieldException {
		// Walks up to Object; the first class that declares the name wins, so a field in a
		// subclass hides one of the same name above it.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}
}
