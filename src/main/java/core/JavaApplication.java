package core;

import com.jme.app.AbstractGame;
import com.jme.app.BaseGame;
import com.jme.input.KeyBindingManager;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jmex.game.state.GameStateManager;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *	Sole entry point for the Java application.
 */
public class JavaApplication extends BaseGame {
	// Keys in the JSON configuration file.
	private static final String CONF_DISPLAY = "display";
	/**
	 * These keys are read from the "display" section of the configuration.
	 */
	private static final String CONF_WIDTH = "width";
	private static final String CONF_HEIGHT = "height";
	private static final String CONF_FULLSCREEN = "fullscreen";
	
	
	/** Display's configuration/ settings. */
 	private Configuration configuration;
 	/** Specifies the width of the screen (e.g. 800). */
 	private int width;
 	/** Specifies the height of the screen (e.g. 600). */
 	private int height;
 	/** Specifies the colour depth. */
 	private int colorDepth;
 	/** If true, display runs in fullscreen mode. */
	private boolean fullscreen;
	/** The JME display to render with. */
	private JMEDisplay jmeDisplay;
	/** Splash screen displayed while the game is loading. */
	private SplashScreenGameState loadingScreenState;
	/** Splash screen displayed at the start of the game. */
	private SplashScreenGameState titleScreenState;
	/** Splash screen displayed when player requests instructions. */
	private SplashScreenGameState instructionsScreenState;
	/** Game state that actually runs the game. */
	private GNWGameState gnwState;
	
	
	/**
	 * Entry point for Java application!
     * Boots up the game
     * @param args Arguments passed to the application.
     */
    public static void main(String[] args) {
    	JavaApplication app = new JavaApplication();
    	// The engine's settings dialog is skipped; screen settings come from config.json instead.
    	app.setConfigShowMode(AbstractGame.ConfigShowMode.NeverShow);

		// Only display the logs with level WARNING and up.
    	Logger.getLogger("").setLevel(Level.WARNING);
    	 
		app.start();    	
    }
    
    /**
     * Intialises the system.
     * This entails loading up our own configuration.
     * This is automatically called by JME.
     */
    protected void initSystem() {
    	configuration = Configuration.loadConfiguration("config.json");
    	// The defaults are 800×600, 32-bit and windowed. Each one is replaced only when its key is
    	// present.
    	width = 800;
    	height = 600;
    	colorDepth = 32;
    	fullscreen = false;
    	
    	Configuration screenConf = configuration.getConfiguration(CONF_DISPLAY);
    	if (screenConf != null) {
    		Integer w = screenConf.getInteger(CONF_WIDTH);
    		if (w != null) {
    			width = w;
    		}
    		
    		Integer h = screenConf.getInteger(CONF_HEIGHT);
    		if (h != null) {
    			height = h;
    		}

    		Boolean f = screenConf.getBoolean(CONF_FULLSCREEN);
    		if (f != null) {
    			fullscreen = f;
    		}
    	}

    	boolean showCollisionVolumes = GreatNorthernWorld.debugShowCollisionVolumes(configuration);
    	// The display is built here because the engine calls initSystem before initGame, and
    	// initGame needs jmeDisplay.
    	jmeDisplay = new JMEDisplay(width, height, colorDepth, fullscreen, showCollisionVolumes);
    	// BaseGame renders through this field, so it must be set before initSystem returns.
    	display = jmeDisplay.getDisplaySystem();
    }

    /**
     * Initialises the game.
     * Called by JME as soon as the system is initialised.
     */
	@Override
	protected void initGame() { 
		// The splash images are 1280×800.
		loadingScreenState = new SplashScreenGameState("loading_screen.jpg", 1280, 800);
		titleScreenState = new SplashScreenGameState("title_screen.jpg", 1280, 800);
		instructionsScreenState = new SplashScreenGameState("instructions_screen.jpg", 1280, 800);
		gnwState = new GNWGameState(this, jmeDisplay, configuration);
		
		// Sets the active flags on all four states before they are attached, so only the loading
		// screen starts active.
		showLoadingScreen();
		
		GameStateManager.create();
		GameStateManager.getInstance().attachChild(loadingScreenState);
		GameStateManager.getInstance().attachChild(titleScreenState);
		GameStateManager.getInstance().attachChild(instructionsScreenState);
		GameStateManager.getInstance().attachChild(gnwState);

		addKeyCode("esc", KeyInput.KEY_ESCAPE);
		addKeyCode("plus", KeyInput.KEY_EQUALS);
		addKeyCode("minus", KeyInput.KEY_MINUS);
		addKeyCode("up", KeyInput.KEY_UP);
		addKeyCode("down", KeyInput.KEY_DOWN);
		addKeyCode("left", KeyInput.KEY_LEFT);
		addKeyCode("right", KeyInput.KEY_RIGHT);
		// The arrow keys and W/S/A/D are registered under the same command names.
		addKeyCode("up", KeyInput.KEY_W);
		addKeyCode("down", KeyInput.KEY_S);
		addKeyCode("left", KeyInput.KEY_A);
		addKeyCode("right", KeyInput.KEY_D);
		addKeyCode("o", KeyInput.KEY_O);
		addKeyCode("p", KeyInput.KEY_P);
		addKeyCode("space", KeyInput.KEY_SPACE);
		addKeyCode("r", KeyInput.KEY_R);
		addKeyCode("enter", KeyInput.KEY_RETURN);
		addKeyCode("help", KeyInput.KEY_H);
		
		MouseInput.get().setCursorVisible(true);
	}
	
	@Override
	protected void reinit() {
		display.recreateWindow(width, height, colorDepth, -1, fullscreen);
	}
	
	@Override
	protected void cleanup() {		
		GameStateManager.getInstance().cleanup();
	}

	/**
	 *	Updates the game aka fetch key strokes.
	 */
	@Override
	protected void update(float interpolation) {
		if (keyPressedNoRepeats("esc")) {
			// Setting finished ends the BaseGame loop.
			finished = true;
		}
		
		// Transition to next state when these keys are pressed (only once).
		if (keyPressedNoRepeats("enter")) {
			if (titleScreenState.isActive()) {
				showInstructionsScreen();
			} else if (instructionsScreenState.isActive()) {
				showGreatNorthernWorld();
			}
		}
		
		// Help toggles between the instructions and the game. On the title or loading screen it
		// does nothing.
		if (keyPressedNoRepeats("help")) {
			if (instructionsScreenState.isActive()) {
				showGreatNorthernWorld();
			} else if (gnwState.isActive()) {
				showInstructionsScreen();
			}
		}
		
		// States get the fixed frame time rather than the measured interpolation, so their steps
		// do not depend on the real frame rate.
		GameStateManager.getInstance().update(GNWGameState.IDEAL_MILLISECONDS_PER_FRAME);
	}
	
	
	// GAME STATE HANDLING
	
	/**
	 * Displays the loading screen.
	 */
	public void showLoadingScreen() {
		// Each show method leaves exactly one state active.
		loadingScreenState.setActive(true);
		titleScreenState.setActive(false);
		instructionsScreenState.setActive(false);
		gnwState.setActive(false);
	}
	
	/**
	 * Shows the game title screen.
	 */
	public void showTitleScreen() {
		loadingScreenState.setActive(false);
		titleScreenState.setActive(true);
		instructionsScreenState.setActive(false);
		gnwState.setActive(false);
	}
	
	/**
	 * Displays the instructions screen.
	 */
	public void showInstructionsScreen() {
		loadingScreenState.setActive(false);
		titleScreenState.setActive(false);
		instructionsScreenState.setActive(true);
		gnwState.setActive(false);
	}
	
	/**
	 * Runs the game.
	 */
	public void showGreatNorthernWorld() {
		loadingScreenState.setActive(false);
		titleScreenState.setActive(false);
		instructionsScreenState.setActive(false);
		gnwState.setActive(true);
	}

	/**
	 * Renders the game states.
	 */
	@Override
	protected void render(float interpolation) {
		GameStateManager.getInstance().render(GNWGameState.IDEAL_MILLISECONDS_PER_FRAME);
	}
	
	
	// KEY BINDING HANDLING
	
	private void addKeyCode(String code, int... keys) {
		KeyBindingManager.getKeyBindingManager().add(code, keys);
	}

	/**
	 * Only returns true if the key is pressed and not it's previous state.
	 */
	public boolean keyPressedNoRepeats(String code) {
		// Passing false means a held key counts only on the frame it is first pressed.
		return KeyBindingManager.getKeyBindingManager().isValidCommand(code, false);
	}

	/**
	 * Allows key repeats.
	 */
	public boolean keyPressedWithRepeats(String code) {
		// Passing true means a held key counts on every frame.
		return KeyBindingManager.getKeyBindingManager().isValidCommand(code, true);
	}

}
