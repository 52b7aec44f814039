package core;

/**
 * Represents a camera, describing a scene from a vantage point using position and focus parameters.
 * Also encapsulates some attributes of the associated viewport.
 * 
 *
 */
public class Camera {
	
	private static final double ONE_HALF = 0.5;
	
	/** The (spatial) position of this camera */
	private Vector3D position = new Vector3D();
	
	/** The position that this camera focuses on */
	private Vector3D focusPosition = new Vector3D();
	
	/** Used in various calculations related to this camera; a right direction perpendicular to the front direction */
	private Vector3D rightDirection = new Vector3D();
	
	/** The front direction of this camera; from position to focusPosition */
	private Vector3D frontDirection = new Vector3D();
	
	/** The up direction of this camera; used in setting up the projection transformation */
	private Vector3D upDirection = new Vector3D();
	
	/**
	 * A global up direction reference for this scene.  So that when camera's orientation is changed, eg
	 * by looking and moving around the space, we know what direction is up.  Used to calculate rightDirection.
	 */
	private Vector3D globalUpReference = new Vector3D();
	
	/** The width of this camera's viewable scene, in units of pixels */
	private int screenWidth;
	
	/** The height of this camera's viewable scene, in units of pixels */
	private int screenHeight;
	
	/** The half-width of this camera's viewable scene, in units of pixels */
	private int screenHalfWidth;
	
	/** The half-height of this camera's viewable scene, in units of pixels */
	private int screenHalfHeight;
	
	/** A flag that is set when the camera's parameters are modifies; used to recompute refference directions */
	private boolean changed;
	
	
	/**
	 * Creates and instance of Camera with default settings
	 * 
	 */
	public Camera() {
		
		/* Initialize default camera directions: */
		rightDirection.set(1, 0, 0);
		// These directions hold only until the first update() after a setter, when
		// calculateDirections replaces right, front and up.
		frontDirection.set(0, 1, 0);
		upDirection.set(0, 0, 1);
		globalUpReference.set(0, 0, 1);

		/* Screen parameters: */
		screenWidth = 0;
		// The screen size stays zero until setScreenWidthAndHeight is called.
		screenHeight = 0;
		screenHalfWidth = 0;
		screenHalfHeight = 0;
		
		/* Indicate that we just set this camera's directions, so no recalculation is need yet: */
		changed = false;
	}
	
	/**
	 * Sets this camera's focus position.
	 * 
	 * @param focus
	 * 			the World position for the camera to focus on.
	 * 
	 */
	public void setFocus(Vector3D focus) {
		focusPosition.set(focus);
		// Every setter only raises the flag. The directions are recomputed lazily in update(), so
		// getters return stale directions until then.
		changed = true;
	}
	
	/**
	 * Sets this camera's (spatial) position.
	 * 
	 * @param position
	 * 			the World position of the camera.
	 * 
	 */
	public void setPosition(Vector3D position) {
		this.position.set(position);
		changed = true;
	}
	
	/**
	 * Sets this camera's global reference direction for "up".
	 * 
	 * @param up
	 * 			the global direction reference for "up".
	 * 
	 */
	public void setGlobalUpReference(Vector3D up) {
		globalUpReference.set(up);
		changed = true;
	}
	
	/**
	 * Sets all this camera's necessary global attributes.
	 * 
	 * @param focus
	 * 			the position for the camera to focus on.
	 * @param position
	 * 			the position of the camera.
	 * @param up
	 * 			the global direction reference for "up".
	 * 
	 */
	public void setAttributes(Vector3D focus, Vector3D position, Vector3D up) {
		focusPosition.set(focus);
		this.position.set(position);
		globalUpReference.set(up);
		changed = true;
	}

	/**
	 * Sets this camera's focus position.
	 * 
	 * @param px
	 * 			the x component of the position for the camera to focus on.
	 * @param py
	 * 			the y component of the position for the camera to focus on.
	 * @param pz
	 * 			the z component of the position for the camera to focus on.
	 * 
	 */
	public void setFocus(double px, double py, double pz) {
		focusPosition.set(px, py, pz);
		changed = true;
	}
	
	/**
	 * Sets this camera's (spatial) position.
	 * 
	 * @param px
	 * 			the x component of the World position of the camera.
	 * @param py
	 * 			the y component of the World position of the camera.
	 * @param pz
	 * 			the z component of the World position of the camera.
	 * 
	 */
	public void setPosition(double px, double py, double pz) {
		position.set(px, py, pz);
		changed = true;
	}
	
	/**
	 * Sets this camera's global reference direction for "up".
	 * 
	 * @param ux
	 * 			the direction x component.
	 * @param uy
	 * 			the direction y component.
	 * @param uz
	 * 			the direction z component.
	 * 
	 */
	public void setGlobalUpReference(double ux, double uy, double uz) {
		globalUpReference.set(ux, uy, uz);
		changed = true;
	}
	
	/**
	 * Sets all this camera's necessary global attributes.
	 * 
	 * @param ax		the x component of the position for the camera to focus on.
	 * @param ay		the y component of the position for the camera to focus on.
	 * @param az		the z component of the position for the camera to focus on.
	 * @param px		the x component of the World position of the camera.
	 * @param py		the y component of the World position of the camera.
	 * @param pz		the z component of the World position of the camera.
	 * @param ux		the direction x component.
	 * @param uy		the direction y component.
	 * @param uz		the direction z component.
	 *
	 */
	public void setAttributes(double ax, double ay, double az, double px, double py,
										double pz, double ux, double uy, double uz) {
		
		focusPosition.set(ax, ay, az);
		
		position.set(px, py, pz);
		
		globalUpReference.set(ux, uy, uz);
		
		changed = true;
	}
	
	/**
	 * Sets the screen width and height of this camera.
	 * 
	 * @param width
	 * 			the screenWidth to set
	 * @param height
	 * 			the screenHeight to set
	 * 
	 */
	public void setScreenWidthAndHeight(int width, int height) {
		// The screen size does not set changed, because it plays no part in the direction
		// calculation.
		screenWidth = width;
		screenHeight = height;
		// The cast truncates toward zero. For example, width 801 gives a half-width of 400.
		screenHalfWidth = (int) (width * ONE_HALF);
		screenHalfHeight = (int) (height * ONE_HALF);
	}
	
	/**
	 * Updates this Camera object. In practice this means that, in the event changes were made to
	 * this camera's parameters, the local reference directions for up, front, and right are
	 * recalculated. If no parameters of this camera have been changed since the last update, no
	 * heavy computation is necessary to update it.
	 * 
	 */
	public void update() {
		
		// The directions are recomputed only when a setter ran since the last update, and the flag
		// is then cleared.
		if (changed) {
			calculateDirections();
			changed = false;
		}
	}
	
	/**
	 * Calculates local direction vectors for this camera given position, focus, and global up.
	 */
	private void calculateDirections(){
		
		/* Calculate the camera's front direction to point towards its focus position: */
		frontDirection.setToDifference(focusPosition, position);
		// The front direction is undefined when the focus equals the position.
		frontDirection.normalize();
		
		/* Calculate the camera's right direction, taking a cross product of the global up reference and its front direction: */
		rightDirection.setToCrossProduct(globalUpReference,frontDirection);
		// The cross product is zero when front is parallel to the global up reference, and then
		// right has no direction. For example, global up (0,0,1) with front (0,1,0) gives right
		// (-1,0,0).
		rightDirection.normalize();
		
		/* Calculate the up direction for this camera (reqd to set up projection matrices), by taking a
		 * _second_ cross product of its front and right directions: */
		upDirection.setToCrossProduct(frontDirection, rightDirection);
		// Continuing the example, front (0,1,0) crossed with right (-1,0,0) gives up (0,0,1).
		upDirection.normalize();
	}
	
	/** Gets the position of this camera. */
	public Vector3D getPosition() {
		// This returns the field itself. Changing it bypasses the changed flag, so the directions
		// are not recomputed.
		return position;
	}
	
	/**
	 * Gets the focus position of this camera.
	 * 
	 * @return the focus position
	 * 
	 */
	public Vector3D getFocus() {
		return focusPosition;
	}
	
	/** Gets the right direction of this camera. */
	public Vector3D getRightDirection() {
		return rightDirection;
	}
	
	/** Gets the left direction of this camera. */
	public Vector3D getLeftDirection() {
		// A new vector is built on each call, negated from right.
		Vector3D left = new Vector3D(rightDirection);
		left.scale(-1);
		return left;
	}
	
	/** Gets the up direction of this camera. */
	public Vector3D getUpDirection() {
		return upDirection;
	}
	
	/** Gets the front direction of this camera. */
	public Vector3D getFrontDirection() {
		return frontDirection;
	}
	
	/**
	 * Gets the focus direction of this camera
	 * 
	 * Note that this is the same as getFrontDirection()
	 * 
	 * @return the front direction
	 * 
	 */
	public Vector3D getFocusDirection() {
		// This returns the same object as getFrontDirection.
		return frontDirection;
	}
	
	/** Gets the screen width of this camera. */
	public int getScreenWidth() {
		return screenWidth;
	}
	
	/** Gets the screen height of this camera. */
	public int getScreenHeight() {
		return screenHeight;
	}
	
	/**
	 * Calculates the distance between the camera and a Vector3D
	 * 
	 * @param p
	 * 			the point
	 * 
	 */
	public double getDistance(Vector3D p) {
		// The distance is measured to the camera position, not to the focus.
		return p.distance(p, position);
	}
	
	
	/**
	 * Calculates the squared distance between the camera and a Vector3D
	 * 
	 * @param p
	 * 			the point
	 * 
	 */
	public double getDistanceSquared(Vector3D p) {
		return p.distanceSquared(p, position);
	}
}
