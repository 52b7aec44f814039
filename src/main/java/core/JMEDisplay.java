/*
 * Shows the game world through the jME scene graph: one root node holds a z-buffer test and a
 * single white directional light, and all world spheres, object models and text labels hang
 * beneath it. Callers set up a camera with setCamera, add the planet, sky and star spheres with
 * updateWorld, then keep objects in step by id through add, update and remove. Objects that carry
 * a sound get a ranged audio tracker tied to their spatial. Each render call first advances the
 * audio, then redraws the whole root node. Textures are loaded once per URL and reused afterwards.
 */
package core;

import com.jme.bounding.BoundingBox;
import com.jme.bounding.BoundingCapsule;
import com.jme.image.Texture;
import com.jme.light.DirectionalLight;
import com.jme.math.Matrix3f;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.Renderer;
import com.jme.scene.BillboardNode;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.shape.Quad;
import com.jme.scene.shape.Sphere;
import com.jme.scene.state.BlendState;
import com.jme.scene.state.LightState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jme.util.geom.Debugger;
import com.jmex.audio.AudioSystem;
import com.jmex.audio.RangedAudioTracker;

import java.awt.Color;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Displays the world, using the Java Monkey Engine.
 * Renders the 3 dimensional world.
 */
public class JMEDisplay implements Display {

	/**
	 * A tracked sound starts within 25 units of the camera and stops beyond 28. The gap between
	 * the two ranges keeps an object sitting near the edge from toggling on and off every frame.
	 */
	private static final float TRACKING_AUDIO_MAX_VOLUME = 0.35f;
	private static final float TRACKING_AUDIO_PLAY_RANGE = 25.0f; 
	private static final float TRACKING_AUDIO_STOP_RANGE = 28.0f;

	private DisplaySystem _display = DisplaySystem.getDisplaySystem("LWJGL");
	private Node _rootNode;
	/**
	 * Maps each world object's id to the spatial that draws it. Update and remove rely on this map
	 * to find the scene node again.
	 */
	private Map<Long, Spatial> _objectMap;
	private AudioSystem _audio;
	private List<RangedAudioTracker> _audioTrackers;
	/**
	 * Parent of every HUD and billboard label, so removeText only has to search among labels.
	 */
	private Node _textNode;
	private boolean _showCollisionVolumes;
	/**
	 * Keyed by texture URL, so spheres and models that share an image load it only once.
	 */
	private Map<URL, Texture> _textureCache;
	
	
	/**
	 * @param width Width of the screen.
	 * @param height Height of the screen.
	 * @param showCollisionVolumes Whether to render the collision volumes.
	 */
	public JMEDisplay(int width, int height, int depth, boolean fullscreen, boolean showCollisionVolumes) {	
		_display.setTitle("The Booty Bandit");
		_showCollisionVolumes = showCollisionVolumes;
		
		// Fullscreen asks for a 60 Hz refresh rate, while windowed mode passes -1 and leaves the
		// rate to the system.
		if (fullscreen) {
			_display.createWindow(width, height, depth, 60, fullscreen);
		} else {
			_display.createWindow(width, height, depth, -1, fullscreen);
		}
		
		_textureCache = new HashMap<URL, Texture>();
		// The window must exist before this call, because initialize creates its render states
		// through the window's renderer.
		initialize();
	}
	
	public DisplaySystem getDisplaySystem() {
		return _display;
	}
	
	public int getWidth() {
		return _display.getWidth();
	}
	
	public int getHeight() {
		return _display.getHeight();
	}

	public Renderer getRenderer() {
		return _display.getRenderer();
	}

	/**
	 *	Initialises all the elements required to render the world.
	 */
	private void initialize() {
		_objectMap = new HashMap<Long, Spatial>();
		_audio = AudioSystem.getSystem();
		_audioTrackers = new ArrayList<RangedAudioTracker>();
		
		_rootNode = new Node("Root Node");
		ZBufferState buf = getRenderer().createZBufferState();
		buf.setEnabled(true);
		// With LessThan, a fragment is drawn only if it lies nearer than what is already in the
		// depth buffer.
		buf.setFunction(ZBufferState.TestFunction.LessThan);
		_rootNode.setRenderState(buf); 
		
		LightState lightState = getRenderer().createLightState();
		lightState.setEnabled(true);
		DirectionalLight sun = new DirectionalLight();
		sun.setEnabled(true);
		sun.setDiffuse(new ColorRGBA(1f, 1f, 1f, 1f));
		sun.setAmbient(new ColorRGBA(1f, 1f, 1f, 1f));
		// The sun's diffuse and ambient colours are both full white, so lit surfaces show their
		// texture colours at full brightness.
		sun.setDirection(new Vector3f(0, 1, 0));
		lightState.attach(sun);
		_rootNode.setRenderState(lightState);
		
		_textNode = new Node("Text Node");
		_rootNode.attachChild(_textNode);
		
		// Pushes the z-buffer and light states down to the children already attached.
		_rootNode.updateRenderState();
	}
	
	@Override
	public void updateBackgroundColor(Color color) {
		getRenderer().setBackgroundColor(toColorRGBA(color));
	}
	
	
	@Override
	public void setCamera(Camera c) {
		com.jme.renderer.Camera camera = getRenderer().createCamera(getWidth(), getHeight());
		// Uses a 45 degree field of view, the window's aspect ratio (800/600 gives about 1.33), a
		// near plane at 1 and a far plane at 3000.
		camera.setFrustumPerspective(45.0f, (float)getWidth() / (float)getHeight(), 1, 3000);
		camera.update();
		// The audio listener follows this camera, so 3D sound is heard from the viewer's position.
		// This method must run before updateCameraPositionAndOrientation, which moves the
		// renderer's current camera.
		_audio.getEar().trackOrientation(camera);
		_audio.getEar().trackPosition(camera);
		getRenderer().setCamera(camera);
		updateCameraPositionAndOrientation(c);
	}


	/**
	 *	Moves the renderer's camera to the given camera's position and orientation.
	 */
	@Override
	public void updateCameraPositionAndOrientation(Camera c) {
		Vector3f loc = toVector3f(c.getPosition());
		Vector3f left = toVector3f(c.getLeftDirection());
		Vector3f up = toVector3f(c.getUpDirection());
		Vector3f dir = toVector3f(c.getFrontDirection());

		getRenderer().getCamera().setFrame(loc, left, up, dir);
		getRenderer().getCamera().update();
	}
	
	@Override
	public void clear() {
		getRenderer().clearBuffers();
	}

	@Override
	public void updateWorld(World world) {
		// The old spheres are detached by name first, so calling this again replaces them instead
		// of stacking copies.
		_rootNode.detachChildNamed("World");
		_rootNode.detachChildNamed("Sky");
		_rootNode.detachChildNamed("Stars");
		
		Sphere worldSphere = createSphere("World", world.getTextureUrl(), 300, (float)world.getRadius(), world.getCenter());
		_rootNode.attachChild(worldSphere);
		
		URL skyUrl = Util.getResourceURL("clouds2_lowres.png");
		// Sky and stars sit on the same centre at 1.5 and 7 times the world radius. For a radius
		// of 100 that gives 150 and 700 units.
		Sphere skySphere = createSphere("Sky", skyUrl, 100, (float)(world.getRadius() * 1.5), world.getCenter());
		_rootNode.attachChild(skySphere);

		URL starsUrl = Util.getResourceURL("stars_lowres.png");
		Sphere starsSphere = createSphere("Stars", starsUrl, 60, (float)(world.getRadius() * 7.0), world.getCenter());
		_rootNode.attachChild(starsSphere);
		
		_rootNode.updateRenderState();
	}
	
	private Sphere createSphere(String name, URL texture, int resolution, float radius, Vector3D centre) {
		// The resolution is used for both the zSamples and radialSamples arguments. The planet
		// gets 300, the sky 100 and the stars 60.
		Sphere s = new Sphere(name, resolution, resolution, radius);
		
		s.setLocalTranslation(toVector3f(centre));
		s.setModelBound(new BoundingBox());
		s.updateModelBound();
		
		if (texture != null) {
			attachTexture(s, texture);
		}
		
		return s;
	}

	/**
	 * Adds and renders a physical object to the screen.
	 * @param object The physical object to render to the screen
	 */
	public void add(WorldObject object) {
		Model model = object.getModel();
		
		Spatial spatial = model.getGeometry();
		
		if (model.getTextureUrl() != null) {
			attachTexture(spatial, model.getTextureUrl());
		}

		spatial.updateRenderState();
		// Naming the spatial after the object id makes it identifiable in the scene graph.
		spatial.setName(String.valueOf(object.getId()));
		
		// Models from Model.loadFromFile already have a capsule bound set on the cached geometry.
		// Only other models get one here.
		if (!model.isPreloaded()) {
			spatial.setModelBound(new BoundingCapsule());
			spatial.updateModelBound();
		}
		
		spatial.setLocalScale(toVector3f(object.getScale()));
		updatePositionAndOrientationAndScale(object, spatial);
		
		if (object.getSound() != null) {
			addTrackingAudio(spatial, object.getSound());
		}
		
		_objectMap.put(object.getId(), spatial);
		_rootNode.attachChild(spatial);
	}

	@Override
	public void update(WorldObject object) {
		// An unknown id falls back to add, so callers may use update for an object's first
		// appearance as well.
		Spatial spatial = _objectMap.get(object.getId());
		
		if (spatial != null) {
			updatePositionAndOrientationAndScale(object, spatial);
		} else {
			add(object);
		}
	}

	
	/**
	 * Removes the object's model from the scene.
	 * @param object The object to remove
	 */
	public void remove(WorldObject object) {
		Spatial spatial = _objectMap.get(object.getId());
		
		if (spatial != null) {
			_rootNode.detachChild(spatial);
		}
		
		// Stop and drop the audio tracker of the object's sound, if it has one
		for (Iterator<RangedAudioTracker> i = _audioTrackers.iterator(); i.hasNext();) {
			RangedAudioTracker tracker = i.next();
			if (tracker.getToTrack() == spatial) {
				tracker.getAudioTrack().stop();
				i.remove();
			}
		}
		
		_objectMap.remove(object.getId());
	}
 
	/**
	 * Updates the screen by re-drawing the content of the entire screen 
	 */
	public void render() {
		// Audio is advanced first, then each tracker checks its distance to the current camera
		// location.
		_audio.update();
		updateAudioTrackers();
		
		_rootNode.updateRenderState();
		getRenderer().draw(_rootNode);

		if (_showCollisionVolumes) {
			// Drawn after the scene so that bounding volumes appear on top of it.
			Debugger.drawBounds(_rootNode, getRenderer(), true);
		}
	}
	
	public String addHudText(String str, int x, int y, float size, Color textColor) {
		return addHudText(str, x, y, size, textColor, null);
	}	
	
	public String addHudText(String str, int x, int y, float size, Color textColor, Color dropShadowColor) {
		// The id depends only on the position. Labels placed at the same x and y share a name, and
		// removeText detaches by that name.
		String id = "text_at_" + x + "_" + y;
		TextLabel2D label = new TextLabel2D(str);
		label.setForeground(textColor);
		label.setBackground(dropShadowColor);
		Quad q = label.getQuad(size);
		q.setName(id);
		q.setRenderQueueMode(Renderer.QUEUE_ORTHO);
		// Quads are centred on their local translation, so half the width and height are added to
		// put the label's corner at (x, y).
		q.setLocalTranslation(new Vector3f(x + q.getWidth()/2.0f, y + q.getHeight()/2.0f, 0));
		// Lighting is turned off for this quad, so the label keeps its exact colours.
		q.setLightCombineMode(Spatial.LightCombineMode.Off);
		_textNode.attachChild(q);
		
		return q.getName();
	}
	
	public String addBillboardText(String str, Vector3D pos, float size, Color textColor, Color dropShadowColor) {
		String id = "text_at_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ();
		TextLabel2D label = new TextLabel2D(str);
		label.setForeground(textColor);
		label.setBackground(dropShadowColor);
		BillboardNode b = label.getBillboard(size);
		b.setName(id);
		b.setLocalTranslation(toVector3f(pos));
		_textNode.attachChild(b);
		
		return b.getName();
	}
	
	public void removeText(String id) {
		_textNode.detachChildNamed(id);
	}
	
	@Override
	public void terminate() {
		_audio.cleanup();
	}
	
	private static void updatePositionAndOrientationAndScale(WorldObject object, Spatial spatial) {
		spatial.setLocalTranslation(toVector3f(object.getPosition()));
		spatial.setLocalRotation(toMatrix3f(object.getOrientation()));
		spatial.setLocalScale(toVector3f(object.getScale()));
		spatial.updateGeometricState(0, true);
	}
	
	private Texture loadTexture(URL textureUrl) {
		// Cache hits return the same Texture object, shared by every spatial that uses this URL.
		if (_textureCache.containsKey(textureUrl)) {
			return _textureCache.get(textureUrl);
		} else {
			Texture t = TextureManager.loadTexture(textureUrl, Texture.MinificationFilter.Trilinear, Texture.MagnificationFilter.Bilinear);
			_textureCache.put(textureUrl, t);
			return t;
		}
	}
	
	private void attachTexture(Spatial spatial, URL textureUrl) {
        Texture t = loadTexture(textureUrl);
		
		TextureState ts = getRenderer().createTextureState();
        ts.setTexture(t);
        ts.setEnabled(true);
        spatial.setRenderState(ts);
       
        BlendState bs = getRenderer().createBlendState();
        bs.setBlendEnabled(true);
        bs.setSourceFunctionAlpha(BlendState.SourceFunction.SourceAlpha);
        bs.setDestinationFunctionAlpha(BlendState.DestinationFunction.OneMinusSourceAlpha);
        // The alpha test passes only fragments with alpha above 0.5. Fully transparent parts of a
        // texture are discarded rather than blended.
        bs.setReference(0.5f);
        bs.setTestEnabled(true);
        bs.setTestFunction(BlendState.TestFunction.GreaterThan);

        bs.setEnabled(true);
        spatial.setRenderState(bs);

        // Putting the spatial in the transparent queue makes jME draw it after opaque geometry, so
        // blending works against what is already there.
        spatial.setRenderQueueMode(Renderer.QUEUE_TRANSPARENT);
	}
 
	private static Vector3f toVector3f(Vector3D v) {
		return new Vector3f((float)v.getX(), (float)v.getY(), (float)v.getZ());
	}
	
	private static Matrix3f toMatrix3f(Orientation o) {
		Matrix3f m = new Matrix3f();
		Vector3f uAxis = toVector3f(o.getLeftDirection());
		Vector3f vAxis = toVector3f(o.getUpDirection());
		Vector3f wAxis = toVector3f(o.getFrontDirection());
		// The left, up and front directions become the matrix's three axes, in that order.
		m.fromAxes(uAxis, vAxis, wAxis);
		return m;
	}
	
	private static ColorRGBA toColorRGBA(Color c) {
		// Each 0 to 255 AWT channel is scaled to 0 to 1. For example, 255 becomes 1.0 and 128
		// becomes about 0.502.
		float r = c.getRed() / 255.0f;
		float g = c.getGreen() / 255.0f;
		float b = c.getBlue() / 255.0f;
		float a = c.getAlpha() / 255.0f;
		
		return new ColorRGBA(r, g, b, a);
	}
	
	private void addTrackingAudio(Spatial spatial, Sound sound) {
		RangedAudioTracker tracker = new RangedAudioTracker(sound.getTrack(), TRACKING_AUDIO_PLAY_RANGE, TRACKING_AUDIO_STOP_RANGE);
		tracker.setToTrack(spatial);
		tracker.setTrackIn3D(true);
		tracker.setMaxVolume(TRACKING_AUDIO_MAX_VOLUME);
		_audioTrackers.add(tracker);
	}
	
	private void updateAudioTrackers() {
		for (RangedAudioTracker tracker : _audioTrackers) {
			tracker.checkTrackAudible(getRenderer().getCamera().getLocation());
		}
	}
	
	public void setSkyAngle(double degrees) {
		// Converts degrees to radians. For example, 90 degrees gives about 1.5708.
		float radians = (float)((degrees * 2.0 * Math.PI) / 360.0);	
		// The "Sky" child exists only after updateWorld has run.
		Spatial sky = _rootNode.getChild("Sky");
		// Rotates the sky sphere about its local z axis only.
		sky.getLocalRotation().fromAngles(0, 0, radians);
		sky.updateGeometricState(0, true);
	}
	
}
