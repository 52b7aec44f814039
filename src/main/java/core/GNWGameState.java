package core;

import com.jmex.game.state.GameState;

/**
 * GNWGameState encapsulates the project's State, combining JMonkeyEngine state
 * administration with the GreatNorthernWorld virtual environment and its
 * instantiation. A lot of the functions here have a one-to-one correspondence
 * with similarly-named functions in the JavaApplication class; they are called
 * from there.
 *
 */
public class GNWGameState extends GameState {
	
	/** The application for which this display is serving as the view */
	private JavaApplication application;
	
	/** The virtual environment of this project */
	private GreatNorthernWorld theVirtualWorld;
	
	/** The Display element used in this project */
	private JMEDisplay display;
	
	/** The Configuration object used to provide initialization variables */
	private Configuration configuration;

	/** The ideal amount milliseconds that it should take to display a frame */
	public static final long IDEAL_MILLISECONDS_PER_FRAME = 33;
	
	/**
	 * The current processing time, as tracked by System.currentTimeMillis when
	 * the System regains control. There are probably more fine-grained ways to
	 * track this, as this won't be accurate down to even a single millisecond,
	 * although it's good enough.
	 */
	private long currentTime = System.currentTimeMillis();
	
	/**
	 * Tracks the previous value of currentTime so that we can measure how long
	 * it takes to process and render a frame in terms of
	 * IDEAL_MILLISECONDS_PER_FRAME. Set equal to currentTime when update() is
	 * called.
	 */
	private long previousTime = currentTime;

	/**
	 * Tracks how long it's been since we last updated the display.
	 *
	 * This is done using the two fields above (which are initially set to
	 * the same time), and is used to keep the frame rate on point.
	 */
	private long timeLapse = currentTime - previousTime;
	
	/**
	 * Creates the game state, initializes the virtual world and loads its
	 * world objects in a background thread before showing the title screen.
	 */
	public GNWGameState(JavaApplication application, JMEDisplay display,
			Configuration configuration) {

		this.application = application;
		this.display = display;
		this.configuration = configuration;

		theVirtualWorld = new GreatNorthernWorld(display);
		// The world is initialized here, before the background thread starts, so its setup is done
		// before objects are loaded.
		theVirtualWorld.initialize(display.getWidth(), display.getHeight(), configuration);
		
		// The constructor returns before the world objects are loaded. The title screen is shown
		// from this thread only after loading completes.
		new Thread(new Runnable() {
        	public void run() {
        		theVirtualWorld.initializeWorldObjects(GNWGameState.this.configuration);
				GNWGameState.this.application.showTitleScreen();
        	}
        }).start();
	}

	/** Controls the rendering process in this GreatNorthernWorld. */
	public void render(float delta) {
		// delta is not used.
		theVirtualWorld.render();
	}

	/** Terminates the GreatNorthernWorld */
	public void cleanup() {
		theVirtualWorld.terminate();
	}

	/**
	 * Executes the logical regimen of this project: updates the virtual world, passes on key
	 * presses and waits out the rest of the frame time.
	 * 
	 * @param timePassed
	 * 			length of time elapsed between update calls (>0).
	 */
	public void update(float timePassed) {

		/* Update from our virtual world: */
		theVirtualWorld.update();
		
		/* These all call keydown methods to allow us to interact with the virtual world: */
		/* Note that we are not using the "timePassed" value at the moment. */
		
		if (application.keyPressedWithRepeats("plus")) {
			// Keys read with repeats fire on every update while they are held.
			theVirtualWorld.keyIsBeingPressed(Key.PLUS_KEY);
		}
		
		if (application.keyPressedWithRepeats("minus")) {
			theVirtualWorld.keyIsBeingPressed(Key.MINUS_KEY);
		}
		
		if (application.keyPressedWithRepeats("up")) {
			theVirtualWorld.keyIsBeingPressed(Key.UP_KEY);
		}
		
		if (application.keyPressedWithRepeats("down")) {
			theVirtualWorld.keyIsBeingPressed(Key.DOWN_KEY);
		}
		
		if (application.keyPressedWithRepeats("left")) {
			theVirtualWorld.keyIsBeingPressed(Key.LEFT_KEY);
		}
		
		if (application.keyPressedWithRepeats("right")) {
			theVirtualWorld.keyIsBeingPressed(Key.RIGHT_KEY);
		}
		
		if (application.keyPressedWithRepeats("o")) {
			theVirtualWorld.keyIsBeingPressed(Key.O_KEY);
		}
		
		// p, space and r fire once per press, so holding them does not re-trigger.
		if (application.keyPressedNoRepeats("p")) {
			theVirtualWorld.keyIsBeingPressed(Key.P_KEY);
		}
		
		if (application.keyPressedNoRepeats("space")) {
			theVirtualWorld.keyIsBeingPressed(Key.SPACE_KEY);
		}
		
		if (application.keyPressedNoRepeats("r")) {
			theVirtualWorld.keyIsBeingPressed(Key.R_KEY);
		}
		

		// previousTime takes the stamp of the last update, which was taken before that update's
		// wait.
		this.previousTime = this.currentTime;
		this.currentTime = System.currentTimeMillis();
		
		this.timeLapse = this.currentTime - this.previousTime;
		
		/* Busy-wait until the ideal frame time has passed: */
		while(this.timeLapse < IDEAL_MILLISECONDS_PER_FRAME) {
			// This spins without sleeping, holding the thread busy until 33 ms have passed since
			// the previous stamp. For example, stamps at 0 and 10 ms spin until 33 ms.
			this.timeLapse = System.currentTimeMillis() - this.previousTime;
		}
		
	}

	/** Gets the GreatNorthernWorld of this project. */
	public GreatNorthernWorld getGNW() {
		// Objects may still be loading on the background thread when this is called.
		return theVirtualWorld;
	}
}
