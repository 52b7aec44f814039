package core;

import java.awt.Color;

/**
 * The interface for communication with a display.
 * 
 * 
 */
public interface Display {

	/** Update the background color of this Display to the given color. */
	public void updateBackgroundColor(Color newColor);
	
	/** Associate a Camera with this display. */
	public void setCamera(Camera camera);
	
	/** Update the camera's position and orientation. */
	public void updateCameraPositionAndOrientation(Camera newCam);
	
	/** Remove all world objects from this display and prepare it to display another scene. */
	public void clear();
	
	/** Update this display from the given World. */
	public void updateWorld(World world);
	
	/**
	 * Adds a WorldObject to this view and updates this object's position and orientation to conform with
	 * corresponding WorldObject. Also offsets the object if it's a collidable object which has been
	 * translated relative to the object's origin.
	 * 
	 * @param wo
	 *            The WorldObject to add to this view.
	 */
	public void add(WorldObject wo);
	
	/**
	 * Updates this object's position and orientation to conform with corresponding WorldObject. If
	 * this object is an avatar explicitly added by calling setModeledObject, apply a higher update
	 * frequency to it than to other objects.
	 * 
	 * @param wo
	 *            The WorldObject whose position and orientation are used to update this object.
	 */
	public void update(WorldObject wo);
	
	/** Removes a WorldObject from this view. */
	public void remove(WorldObject wo);
	
	/** Renders the currently updated view. */
	public void render();
	
	/** Adds text to the heads-up-display. */
	public String addHudText(String text, int x, int y, float size, Color color);
	
	/** Adds text to the heads-up-display. */
	public String addHudText(String text, int x, int y, float size, Color color, Color bgColor);
	
	/** Add text to the environment which is always facing the camera. */
	public String addBillboardText(String text, Vector3D location, float scale, Color color, Color bgColor);
	
	/** Remove text from the environment. */
	public void removeText(String uuid);
	
	/** Perform a terminalizing actions to make safe to exit program. */
	public void terminate();
}
