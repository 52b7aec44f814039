package core;

/**
 * A simple class for indicating the current camera mode: planetary, in which camera can rotate and
 * revolve around the planet, or avatar, in which the camera is attached to the avatar being
 * controlled and is behind it. These are called and toggled by CameraBehavior using keypresses.
 * Other classes use this to facilitate changes between the expected behaviors of the modes.
 * 
 * 
 */
public enum CameraMode {	
	
	/** Camera mode used to explore the planet; camera can be rotated around planet and translated to different places. */
	PLANET,
	
	/** Camera mode used when in flight; camera is behind the avatar and pointing at its back. */
	AVATAR;
}
