package core;

/**
 * An AvatarControl describes the configuration for control over an Object with the directional
 * keys on a keyboard.  This class contains parameters which describe the magnitudes of the
 * steering forces: forward, upward, turn and upright forces.  The magnitude of
 * the forward and upward forces reflect how quickly the object moves with respect to the scene.
 * The magnitude of the turn force reflects how quickly the Object changes its direction in
 * response to the directional keys.
 * 
 * See also Dynamics.
 * 
 *
 */
public class AvatarControl {
	
	/** Minimum upright orientiation force. */
	private static final double MIN_UPRIGHT_FORCE = 0.0;
	
	/** Default upright orientiation force. */
	private static final double DEFAULT_UPRIGHT_FORCE = 0.4;
	
	/** Maximum upright orientiation force. */
	private static final double MAX_UPRIGHT_FORCE = 1.0;
	
	/** Minimum forward directional force. */
	private static final double MIN_FORWARD_FORCE = 0.0;
	
	/** Default forward directional force. */
	private static final double DEFAULT_FORWARD_FORCE = 0.02;
	
	/** Maximum forward directional force. */
	private static final double MAX_FORWARD_FORCE = 0.07;
	
	/** Minimum upward directional force. */
	private static final double MIN_UPWARD_FORCE = 0.0;
	
	/** Default upward directional force. */
	private static final double DEFAULT_UPWARD_FORCE = 0.06;
	
	/** Maximum upward directional force. */
	private static final double MAX_UPWARD_FORCE = 0.12;
	
	/** Minimum turn force. */
	private static final double MIN_TURN_FORCE = 0.0;
	
	/** Default turn force. */
	private static final double DEFAULT_TURN_FORCE = 2.0;
	
	/** Maximum turn force. */
	private static final double MAX_TURN_FORCE = 6.0;
	
	/** Index of world object that is controlled. */
	private int index = -1;

	/** Upward directional force magnitude. */
	private double upwardForce = DEFAULT_UPWARD_FORCE;
	
	/** Forward directional force magnitude. */
	private double forwardForce = DEFAULT_FORWARD_FORCE;
	
	/** Turn force magnitude. */
	private double turnForce = DEFAULT_TURN_FORCE;
	
	/** Strength of upright orientation force. */
	private double uprightForce = DEFAULT_UPRIGHT_FORCE;
	

	/**
	 * Set the index of the controlled world object.
	 * 
	 * @param newIndex
	 * 			the index of the controlled world object.
	 * 
	 */
	public void setIndexOfControlObject(int newIndex) {
		// No bounds check is made. The index stays -1 until this is called.
		index = newIndex;
	}
	
	/**
	 * Get the index of the controlled world object.
	 * 
	 * @return
	 * 			the index of the controlled world object.
	 * 
	 */
	public int getIndexOfControlObject() {
		return index;
	}
	
	/**
	 * Set the forward directional force parameter to the given value.
	 * 
	 * @param newForce
	 * 			the forward directional force parameter to use.
	 * 
	 */
	public void setForwardForce(double newForce) {
		
		// The value is clamped to [0.0, 0.07]. For example, 0.1 is stored as 0.07 and -0.5 as 0.0.
		// NaN fails both comparisons and is stored unchanged.
		forwardForce = newForce;
		
		if (forwardForce < MIN_FORWARD_FORCE) 
			forwardForce = MIN_FORWARD_FORCE;
		if (forwardForce > MAX_FORWARD_FORCE) 
			forwardForce = MAX_FORWARD_FORCE;
	}
	
	/**
	 * Set the upward directional force parameter to the given value.
	 * 
	 * @param newForce
	 * 			the upward directional force parameter to use.
	 * 
	 */
	public void setUpwardForce(double newForce) {
		
		// The value is clamped to [0.0, 0.12]. For example, 0.2 is stored as 0.12.
		upwardForce = newForce;
		
		if (upwardForce < MIN_UPWARD_FORCE) 
			upwardForce = MIN_UPWARD_FORCE;
		if (upwardForce > MAX_UPWARD_FORCE) 
			upwardForce = MAX_UPWARD_FORCE;
	}
	
	/**
	 * Set the turn directional force parameter to the given value.
	 * 
	 * @param newForce
	 * 			the turn directional force parameter to use.
	 * 
	 */
	public void setTurnForce(double newForce) {
		
		// The value is clamped to [0.0, 6.0]. For example, 10 is stored as 6.0 and -1 as 0.0.
		turnForce = newForce;
		
		if (turnForce < MIN_TURN_FORCE) 
			turnForce = MIN_TURN_FORCE;
		if (turnForce > MAX_TURN_FORCE) 
			turnForce = MAX_TURN_FORCE;
	}
	
	/**
	 * Set the strength of upright directional force parameter to the given value.
	 * 
	 * @param newForce
	 * 			the strength of upright directional force parameter to use.
	 * 
	 */
	public void setUprightForce(double newForce) {
		
		// The value is clamped to [0.0, 1.0]. For example, 1.5 is stored as 1.0.
		uprightForce = newForce;
		
		if (uprightForce < MIN_UPRIGHT_FORCE) 
			uprightForce = MIN_UPRIGHT_FORCE;
		if (uprightForce > MAX_UPRIGHT_FORCE) 
			uprightForce = MAX_UPRIGHT_FORCE;
	}
	
	/** Get the forward directional force parameter. */
	public double getForwardForce() {
		return forwardForce;
	}

	/** Get the upward directional force parameter. */
	public double getUpwardForce() {
		return upwardForce;
	}

	/** Get the turn directional force parameter. */
	public double getTurnForce() {
		return turnForce;
	}
	
	/** Get the strength of the upright orientation force parameter. */
	public double getUprightForce() {
		return uprightForce;
	}
}
