package core;

/**
 * Represents the camera associated with an avatar object.  Stores and manages the position,
 * orientation, and focus of the camera describing the scene.  Also stores and manages a global
 * up direction that serves as a reference for the scene.
 * 
 *
 */
public class AvatarCamera {
	
	/** Default offset of camera from object it is following, to appear behind. */
	private static final double DEFAULT_BACK_OFFSET = 4.0;
	
	/** Default offset of camera from object it is following. */
	private static final double DEFAULT_UP_OFFSET = 1.0;
	
	/** Vertical offset of camera focus from object it is following. */
	private static final double FOCUS_UPWARD_OFFSET = 1.0;
	
	/** Force with which to adjust the camera focus point to match the projected position of the object it is following. */
	private static final double FOCUS_ADJUSTMENT_FORCE = 0.2;
	
	/** Force with which to adjust the camera position to match the projected position of the object it is following. */
	private static final double POSITION_ADJUSTMENT_FORCE = 0.2;
	
	/** Force with which to adjust the up direction to match global up reference. */
	private static final double UP_DIRECTION_ADJUSTMENT_FORCE = 0.2;
	
	/** The ideal position of this camera. */
	private Vector3D idealCameraPosition = new Vector3D();
	
	/** The ideal focus point of this camera. */
	private Vector3D idealFocusPosition = new Vector3D();
	
	/** The actual current position of this camera. */
	private Vector3D cameraPosition = new Vector3D();
	
	/** The actual current up direction of this camera. */
	private Vector3D cameraUpDirection = new Vector3D();
	
	/** The actual current focus point of this camera. */
	private Vector3D focusPosition = new Vector3D();
	
	/** The global up reference direction of this camera's scene. */
	private Vector3D globalUpDirection = new Vector3D();
	
	/** The orientation of the object that this camera is following. */
	private Orientation focusOrientation = new Orientation();
	
	/** The distance to project the camera position behind the object that it's following. */
	private double avatarCameraBackOffset = DEFAULT_BACK_OFFSET;
	
	/** The distance to project the camera position above object that it's following. */
	private double avatarCameraUpOffset = DEFAULT_UP_OFFSET;
	
	
	/**
	 * Set the distance to project the camera position behind the object that it's following.
	 * 
	 * @param backOffset
	 * 			the distance to project the camera position behind the object that it's following.
	 * 
	 */
	public void setPositionBackOffset(double backOffset) {
		// No range check is made. A negative value puts the ideal camera position ahead of the
		// object along its front direction, since update() scales the front direction by the
		// negated offset.
		avatarCameraBackOffset = backOffset;
	}
	

	/**
	 * Set the distance to project the camera position above the object that it's following.
	 * 
	 * @param upOffset
	 * 			the distance to project the camera position above the object that it's following.
	 * 
	 */
	public void setPositionUpOffset(double upOffset) {
		// No range check is made. The offset is applied along globalUpDirection as given, so a
		// non-unit up vector scales the actual height.
		avatarCameraUpOffset = upOffset;
	}

	
	/**
	 * Updates the position, focus, and orientation of this camera so that it is looking at the avatar from behind,
	 * in a third-person view.
	 * 
	 */
	public void update() {
			
		/* Figure out ideal focus point and move actual camera focus point towards it: */
		
			/* Project ideal focus position from focus object's ideal position: */
		idealFocusPosition.addScaled(globalUpDirection, FOCUS_UPWARD_OFFSET);
			
			/* Vector from current focus position to ideal focus position: */
		Vector3D vectorFromFocusPositionToIdealFocusPosition = new Vector3D(idealFocusPosition);
		// This must come after the upward offset above, so that the easing targets the raised
		// point and not the bare object position.
		vectorFromFocusPositionToIdealFocusPosition.subtract(focusPosition);
			
			/* Move actual focus point part way to meet ideal position: */
		focusPosition.addScaled(vectorFromFocusPositionToIdealFocusPosition, FOCUS_ADJUSTMENT_FORCE);
	
		/* Find ideal camera position, offset from focus position to trail behind focus object: */
		
			/* Camera should be near top of the object, so set ideal position to the focus position: */
		idealCameraPosition.set(focusPosition);
		
			/* Now slide camera position upward and backward in appropriate directions from its object: */
		Vector3D positionOffsetVector = new Vector3D();
		// The offset starts from zero each update, so only the current up and back offsets
		// contribute. For example, up (0,0,1) with up offset 1 gives (0,0,1).
		positionOffsetVector.addScaled(globalUpDirection, avatarCameraUpOffset);
		// With the default back offset 4 and front (0,1,0), this adds (0,-4,0), so the offset
		// becomes (0,-4,1).
		positionOffsetVector.addScaled(focusOrientation.getFrontDirection(),
										-avatarCameraBackOffset);
		// The camera is placed relative to the eased focus, not the ideal one, so the focus step
		// above must run first. For example, a focus of (0,0,2) gives an ideal camera at (0,-4,3).
		idealCameraPosition.add(positionOffsetVector);

			/* Vector from current camera position to ideal camera position: */
		Vector3D vectorFromCameraPositionToIdealCameraPosition = new Vector3D(idealCameraPosition);
		// Each update closes 20% of the remaining gap. After n updates, 0.8^n of it is left, for
		// example about 11% after 10 updates.
		vectorFromCameraPositionToIdealCameraPosition.subtract(cameraPosition);
		
			/* Move actual camera position part way to meet ideal: */
		cameraPosition.addScaled(vectorFromCameraPositionToIdealCameraPosition, POSITION_ADJUSTMENT_FORCE);
		
		
		/* Move up direction towards global up direction: */
		
			/* Vector from current up direction to global up direction: */
		Vector3D vectorFromUpDirectionToGlobalUpDirection = new Vector3D(globalUpDirection);
		// The up direction eases toward the global up the same way, at 20% of the gap per update.
		vectorFromUpDirectionToGlobalUpDirection.subtract(cameraUpDirection);
		
			/* Move up direction part way to meet global up direction: */
		cameraUpDirection.addScaled(vectorFromUpDirectionToGlobalUpDirection, UP_DIRECTION_ADJUSTMENT_FORCE); 
	}
	
	/**
	 * Return the position of this camera.
	 * 
	 */
	public Vector3D getPosition() {
		// This returns the field itself, so changing the result moves the camera until the next
		// update.
		return cameraPosition;
	}
	
	/**
	 * Return the focus position of this camera.
	 * 
	 * @return
	 * 			the focus position of this camera.
	 * 
	 */
	public Vector3D getFocus() {
		// This returns the field itself. The next update eases on from whatever value it then
		// holds.
		return focusPosition;
	}
	
	/**
	 * Return the global up direction reference for the scene.
	 * 
	 * @return
	 * 			the global up direction reference for the scene.
	 * 
	 */
	public Vector3D getGlobalUpReference() {
		// This returns the eased camera up direction, which trails the value given to
		// setGlobalUpDirection by the per-update easing.
		return cameraUpDirection;
	}
		
	/**
	 * Set the position of this camera.
	 * 
	 * @param position
	 * 			the position of this camera.
	 * 
	 */
	public void setPosition(Vector3D position) {
		// This moves the actual position at once. Later updates ease from here toward the ideal
		// position.
		cameraPosition.set(position);
	}
	
	/**
	 * Set the position and orientation of the object being followed by the camera.
	 * 
	 * @param position
	 * 			the position of the object being followed by the camera.
	 * @param orientation
	 * 			the orientation of the object being followed by the camera.
	 * 
	 */
	public void setTargetObjectPositionAndOrientation(Vector3D position, Orientation orientation) {
		// This becomes the ideal focus before the upward offset. update() raises it by
		// FOCUS_UPWARD_OFFSET along the global up direction each time it runs.
		idealFocusPosition.set(position);
		// The front direction of this orientation sets which way the back offset pushes the
		// camera.
		focusOrientation.set(orientation);
	}
	
	/**
	 * Sets the global direction reference for the scene.
	 * 
	 * @param up
	 * 			the global direction reference for the scene.
	 * 
	 */
	public void setGlobalUpDirection(Vector3D up) {
		// This serves as the target for the eased up direction and as the axis for both upward
		// offsets in update().
		globalUpDirection.set(up);
	}
	
	/**
	 * Sets the focus position for the camera.  Shouldn't call this explicitly in most cases! Just use
	 * setTargetObjectPositionAndOrientation.  For internal manipulation.
	 * 
	 * @param position
	 * 			the focus position for the camera.
	 * 
	 */
	public void setFocusPosition(Vector3D position) {
		// This sets the actual focus directly, skipping the easing. The next update continues
		// easing from here.
		focusPosition.set(position);
	}
	
	/**
	 * Sets the up direction for the camera.  Shouldn't call this explicitly in most cases! Just use
	 * setTargetObjectPositionAndOrientation.  For internal manipulation.
	 * 
	 * @param up
	 * 			the up direction for the camera.
	 * 
	 */
	public void setUpDirection(Vector3D up) {
		// This replaces the eased up direction. Later updates ease it from this value toward the
		// global up.
		cameraUpDirection.set(up);
	}
}
