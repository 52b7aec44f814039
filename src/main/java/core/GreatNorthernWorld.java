/*
 * Builds a game world on a spherical planet from a Configuration and runs it frame by frame.
 * initialize reads the planet section, sets the start position and the avatar forces, and prepares
 * the camera. initializeWorldObjects then creates physical, static and billboard objects through
 * the factory methods, registers them with the Display and loads the GameState. Each frame, update
 * moves the camera, objects and collisions, and render pushes their state to the Display. The
 * physicalObjects list is shared with AvatarControl through its avatar index, and cameraMode picks
 * which navigator drives the camera, so initialize must run before initializeWorldObjects, which
 * must run before update, render or key handling.
 */
package core;

import com.jme.scene.shape.Quad;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import project.CollisionVolume;
import project.GameState;
import project.Star;
import project.Target;

public class GreatNorthernWorld {
	
	// Configuration constants
	private static final String CONF_PLANET = "planet";
	/**
	 * Keys read from the "planet" section; any optional key that is absent leaves the existing
	 * default of World or AvatarControl untouched.
	 */
	private static final String CONF_PLANET_RADIUS = "radius";
	private static final String CONF_PHYSICAL_OBJECT_GRAVITY = "physicalObjectGravity";
	private static final String CONF_PHYSICAL_OBJECT_BOUNCE = "physicalObjectBounce";
	private static final String CONF_PHYSICAL_OBJECT_GROUND_FRICTION = "physicalObjectGroundFriction";
	private static final String CONF_AVATAR_INDEX = "avatarIndex";
	private static final String CONF_AVATAR_TURN_FORCE = "avatarTurnForce";
	private static final String CONF_AVATAR_UPWARD_FORCE = "avatarUpwardForce";
	private static final String CONF_AVATAR_FORWARD_FORCE = "avatarForwardForce";
	private static final String CONF_AVATAR_UPRIGHT_FORCE = "avatarUprightForce";
	private static final String CONF_COLLISIONS_ENABLED = "collisionsEnabled";
	private static final String CONF_CANNON_CAMERA = "cannonCamera";//Defines the camera mount point when using the cannon
	/**
	 * Keys inside the cannonCamera section, read only by cannonCamera().
	 */
	private static final String CONF_CBEHIND = "cbehind";
	private static final String CONF_CABOVE = "cabove";

	private static final String CONF_AVATAR_CAMERA = "avatarCamera";//Defines the camera mount point during movement around the planet
	/**
	 * Keys inside the avatarCamera section, read during initializeWorldObjects and again by
	 * avatarCamera().
	 */
	private static final String CONF_BEHIND = "behind";
	private static final String CONF_ABOVE = "above";


	/**
	 * Top-level lists; each entry is one object section read by the getXFromObjectConfiguration
	 * helpers.
	 */
	private static final String CONF_STATIC_OBJECTS = "staticObjects";
	private static final String CONF_PHYSICAL_OBJECTS = "physicalObjects";
	private static final String CONF_NAME = "name";
	private static final String CONF_SOLID = "solid";
	private static final String CONF_INVISIBLE = "invisible";
	/**
	 * The value is a simple class name resolved inside package project.
	 */
	private static final String CONF_TYPE = "type";
	private static final String CONF_MODEL = "model";
	private static final String CONF_TEXTURE = "texture";
	/**
	 * Position holds planetary coordinates that World converts to a Cartesian point; rotation
	 * holds yaw, pitch and roll in its x, y and z components.
	 */
	private static final String CONF_SPHERICAL_POSITION = "position";
	private static final String CONF_EULER_ROTATION = "rotation";
	private static final String CONF_SCALE = "scale";
	private static final String CONF_SOUND = "sound";
	private static final String CONF_FINE_GRAINED_COLLISION = "fineGrainedCollision";
	private static final String CONF_IGNORE_COLLISION = "noCollision";
	/**
	 * Keys of the "debugging" section; debug helpers and initializeWorldObjects read it without a
	 * null check, so that section must exist.
	 */
	private static final String CONF_DEBUG = "debugging";
	private static final String CONF_DEBUG_COLLISIONS = "showCollisionVolumes";
	private static final String CONF_DEBUG_INVISIBLES = "showInvisibleObjects";
	/**
	 * Replaces the texture of any invisible object's model; the debug variant is used when
	 * showInvisibleObjects is true.
	 */
	private static final String TRANSPARENT_TEXTURE = "trans.png";
	private static final String TRANSPARENT_DEBUG_TEXTURE = "trans_debug.png";

	private static final double CAMERA_STOP_HEIGHT = 30.0;
	
	/**
	 * Billboard keys: textures for the two faces and a model file for the collision volume.
	 */
	private static final String CONF_BILLBOARDS = "billboards";
	private static final String CONF_FRONT = "front";
	private static final String CONF_BACK = "back";
	private static final String CONF_COLLISION_VOLUME = "collisionVolume";
	
	private static final String POLE_MODEL = "pole2.obj";
	private static final double POLE_WIDTH = 2.0;
	private static final double POLE_HEIGHT = 5.0;
	/**
	 * Width goes to x and z and height to y, giving a pole scale of (2, 5, 2).
	 */
	private static final Vector3D POLE_SCALE = new Vector3D(POLE_WIDTH, POLE_HEIGHT, POLE_WIDTH);
	
	// Primary objects
	private World world = new World();
	/**
	 * Holds the index of the avatar inside physicalObjects together with the forces used to steer
	 * it.
	 */
	private AvatarControl avatarControl = new AvatarControl();
	/**
	 * Order matters: the avatar index points into this list, so removing an object that sits
	 * before the avatar shifts the avatar to a different index.
	 */
	private List<PhysicalObject> physicalObjects = new ArrayList<PhysicalObject>();
	/**
	 * Also receives the four parts each billboard creates.
	 */
	private List<StaticObject> staticObjects = new ArrayList<StaticObject>();
	private Camera camera = new Camera();
	private Vector3D vectorUtilities = new Vector3D();
	private AvatarCamera avatarCameraNavigation = new AvatarCamera();
	private PlanetCamera planetCameraNavigation = new PlanetCamera();
	/**
	 * Refreshed on every second frame from the sky colour at the camera, then applied in render.
	 */
	private Color backgroundColor = Color.BLACK;
	private Display display;
	/**
	 * Frame counter incremented once per update.
	 */
	private long timer;
	private int windowWidth;
	private int windowHeight;
	private int mouseX;
	private int mouseY;
	/**
	 * Stays null until initializeWorldObjects sets AVATAR, and update and keyIsBeingPressed
	 * dereference it.
	 */
	private CameraMode cameraMode;
	private Configuration configuration;
	/**
	 * Left null when the planet section lacks the key; createPhysicalObject then keeps each
	 * object's own default.
	 */
	private Double physicalObjectGravity;
	private Double physicalObjectBounce;
	private Double physicalObjectGroundFriction;
	private Double avatarTurnForce;
	private Double avatarUpwardForce;
	private Double avatarForwardForce;
	private Double avatarUprightForce;
	private String playerLocation;
	private Vector3D initialStartPosition;
	private GameState gameState;
	private boolean normalFollowingMode = true;
	private Vector3D cameraStopPosition = new Vector3D();
	private Vector3D cameraStopUp = new Vector3D();
	private Orientation cameraStopOrientation = new Orientation();
	private boolean showDebugMessages;
	/**
	 * Sky rotation angle in the range [0, 360), advanced in updateCamera.
	 */
	private double cloudSpin = 0.0;
	
	/**
	 * Only stores the display and zeroes counters; the world and objects are configured later by
	 * initialize and initializeWorldObjects.
	 */
	public GreatNorthernWorld(Display newDisplay) {
		display = newDisplay;
		timer = 0;
		windowWidth = 0;
		windowHeight = 0;
		mouseX = 0;
		mouseY = 0;
	}

	public void initialize(int width, int height, Configuration config) {
		windowWidth = width;
		windowHeight = height;
		configuration = config;
		// The planet section is mandatory; without it initialization fails immediately.
		Configuration planetConf = configuration.getConfiguration(CONF_PLANET);
		if (planetConf == null) {
			throw new RuntimeException("A \"" + CONF_PLANET
					+ "\" definition in the configuration file is required.");
		}
		Double radius = planetConf.getDouble(CONF_PLANET_RADIUS);
		if (radius != null) {
			world.setRadius(radius);
		}
		String textureFile = planetConf.getString(CONF_TEXTURE);
		if (textureFile != null) {
			world.setTextureFile(textureFile);
		}

		// The start point is the planet centre plus radius times (0,0,1). For example, with centre
		// (0,0,0) and radius 100 it is (0,0,100). Objects without a configured position are
		// scattered around this point.
		Vector3D normal = new Vector3D();
		normal.set(0.0, 0.0, 1.0);
		Vector3D v = new Vector3D();
		v.set(normal);
		v.scale(world.getRadius());
		initialStartPosition = new Vector3D();
		initialStartPosition.set(world.getCenter());
		initialStartPosition.add(v);

		// Set up the initial position of the camera.
		camera.setScreenWidthAndHeight(windowWidth, windowHeight);
		Vector3D initialCameraPosition = new Vector3D();
		initialCameraPosition.set(0.0, 34430.0, 1000.0);
		// Position and focus start equal; the avatar navigator recomputes both from the avatar
		// once updates begin.
		avatarCameraNavigation.setPosition(initialCameraPosition);
		avatarCameraNavigation.setFocusPosition(initialCameraPosition);
		Vector3D cameraUp = new Vector3D(0.0, 1.0, 0.0);
		camera.setGlobalUpReference(cameraUp);
		display.setCamera(camera);

		// Stored here so every later createPhysicalObject call can apply them, including objects
		// made after start-up.
		physicalObjectGravity = planetConf
				.getDouble(CONF_PHYSICAL_OBJECT_GRAVITY);
		physicalObjectBounce = planetConf
				.getDouble(CONF_PHYSICAL_OBJECT_BOUNCE);
		physicalObjectGroundFriction = planetConf
				.getDouble(CONF_PHYSICAL_OBJECT_GROUND_FRICTION);
		avatarTurnForce = planetConf.getDouble(CONF_AVATAR_TURN_FORCE);
		avatarUpwardForce = planetConf.getDouble(CONF_AVATAR_UPWARD_FORCE);
		avatarForwardForce = planetConf.getDouble(CONF_AVATAR_FORWARD_FORCE);
		avatarUprightForce = planetConf.getDouble(CONF_AVATAR_UPRIGHT_FORCE);
		Integer avatarIndex = planetConf.getInteger(CONF_AVATAR_INDEX);
		// Each force setter is called only when its key is present, so missing keys keep
		// AvatarControl's defaults.
		avatarControl.setIndexOfControlObject(avatarIndex);
		if (avatarUpwardForce != null) {
			avatarControl.setUpwardForce(avatarUpwardForce);
		}
		if (avatarTurnForce != null) {
			avatarControl.setTurnForce(avatarTurnForce);
		}
		if (avatarForwardForce != null) {
			avatarControl.setForwardForce(avatarForwardForce);
		}
		if (avatarUprightForce != null) {
			avatarControl.setUprightForce(avatarUprightForce);
		}
	}

	public void initializeWorldObjects(Configuration configuration) {
		Configuration planetConf = configuration.getConfiguration(CONF_PLANET);
		if (planetConf == null) {
			throw new RuntimeException("A \"" + CONF_PLANET
					+ "\" definition in the configuration file is required.");
		}
		// Used directly as a list index below, so the planet section must define avatarIndex and
		// it must be within the physical object list.
		Integer avatarIndex = planetConf.getInteger(CONF_AVATAR_INDEX);
		for (Configuration physicalObjectConf : configuration
				.getConfigList(CONF_PHYSICAL_OBJECTS)) {
			// Physical objects are snapped to the ground; static objects below are placed exactly
			// at their computed positions.
			PhysicalObject object = createPhysicalObject(physicalObjectConf,
					initialStartPosition, true);
			physicalObjects.add(object);
		}
		// Turns the avatar 90 degrees about its right axis after creation, on top of any
		// configured rotation.
		physicalObjects.get(avatarIndex).rotate(90.0, Orientation.ORIENTATION_RIGHT_AXIS);

		// Initialize the static objects.
		for (Configuration staticObjectConf : configuration
				.getConfigList(CONF_STATIC_OBJECTS)) {
			StaticObject object = createStaticObject(staticObjectConf,
					initialStartPosition);
			staticObjects.add(object);
		}

		// The planet navigator gets the world, the screen size and the camera's current position
		// before any mode switch can hand it control.
		planetCameraNavigation.setWorld(world);
		planetCameraNavigation.setScreenWidthAndHeight(camera.getScreenWidth(),
				camera.getScreenHeight());
		planetCameraNavigation.setCameraPosition(camera.getPosition());

		// Initialize the camera.
		Double avatarCameraBack = configuration.getConfiguration(CONF_AVATAR_CAMERA).getDouble(CONF_BEHIND);
		if (avatarCameraBack != null) {
			avatarCameraNavigation.setPositionBackOffset(avatarCameraBack);
		}
		Double avatarCameraUp = configuration.getConfiguration(CONF_AVATAR_CAMERA).getDouble(CONF_ABOVE);
		if (avatarCameraUp != null) {
			avatarCameraNavigation.setPositionUpOffset(avatarCameraUp);
		}
		// The game starts in avatar mode.
		setCameraMode(CameraMode.AVATAR);
		// The world is registered first, then static objects, then physical objects; billboards
		// register themselves inside addBillboard.
		display.updateWorld(world);

		for (StaticObject staticObject : staticObjects) {
			display.add(staticObject);
		}

		for (PhysicalObject physicalObject : physicalObjects) {
			display.add(physicalObject);
		}
		
		// Labels default to hidden when the key is absent.
		Boolean showLabels = configuration.getConfiguration(CONF_DEBUG).getBoolean("showBillboardLabels");
		if (showLabels == null) {
			showLabels = false;
		}
		for (Configuration billboardConf : configuration.getConfigList(CONF_BILLBOARDS)) {
			addBillboard(billboardConf, initialStartPosition, showLabels);
		}
		
		Boolean b = configuration.getConfiguration(CONF_DEBUG).getBoolean("showDebugMessages");
		if (b == null) {
			b = false;
		}
		showDebugMessages = b;
		
		// GameState is loaded with this world only after all objects and billboards exist.
		gameState = GameState.load(this);
		
		// Each Star and Target among the static objects is registered with the game state.
		// Optional labels sit 5 units along a star's front direction or 10 units along a target's
		// up direction.
		for (StaticObject s : staticObjects) {
			if (s instanceof Star) {
				gameState.addStar((Star) s);
				if (showLabels) {
					Vector3D labelPos = Util.nudge(s.getPosition(), s.getOrientation().getFrontDirection(), 5.0f);
					display.addBillboardText(s.getName(), labelPos, 4.0f, Color.WHITE, Color.BLUE);
				}
			}
			if (s instanceof Target) {
				gameState.addTarget((Target) s);
				if (showLabels) {
					Vector3D labelPos = Util.nudge(s.getPosition(), s.getOrientation().getUpDirection(), 10.0f);
					display.addBillboardText(s.getName(), labelPos, 4.0f, Color.WHITE, Color.BLUE);
				}
			}
		}
	}

	/**
	 * Writes the avatar-follow offsets back into the shared navigator, undoing cannonCamera. A key
	 * missing here leaves whatever offset was last set, including a cannon value.
	 */
	public void avatarCamera(){
		Double avatarCameraBack = configuration.getConfiguration(CONF_AVATAR_CAMERA).getDouble(CONF_BEHIND);
		if (avatarCameraBack != null) {
			avatarCameraNavigation.setPositionBackOffset(avatarCameraBack);
		}
		Double avatarCameraUp = configuration.getConfiguration(CONF_AVATAR_CAMERA).getDouble(CONF_ABOVE);
		if (avatarCameraUp != null) {
			avatarCameraNavigation.setPositionUpOffset(avatarCameraUp);
		}
	}

	/**
	 * Overwrites the same two navigator offsets as avatarCamera, using the cannonCamera section;
	 * that section must exist when this is called.
	 */
	public void cannonCamera(){
		Double cannonBack = configuration.getConfiguration(CONF_CANNON_CAMERA).getDouble(CONF_CBEHIND);
		if (cannonBack != null) {
			avatarCameraNavigation.setPositionBackOffset(cannonBack);
		}
		Double cannonUp = configuration.getConfiguration(CONF_CANNON_CAMERA).getDouble(CONF_CABOVE);
		if (cannonUp != null) {
			avatarCameraNavigation.setPositionUpOffset(cannonUp);
		}
	}

	
	/**
	 * Builds one billboard as four static objects that share the position, orientation and scale
	 * of the entry. The front and back quads sit at +0.02 and -0.02 along the front direction, the
	 * collision volume sits at +0.04 and the pole at -0.2. For example, at P with front F the back
	 * face is at P - 0.02F.
	 */
	private void addBillboard(Configuration conf, Vector3D fallbackStartPosition, boolean showLabel) {
		String name = getNameFromObjectConfiguration(conf);
		Vector3D position = getPositionFromObjectConfiguration(conf, fallbackStartPosition);
		Orientation orientation = getOrientationFromObjectConfiguration(conf, position);
		Double scale = getScaleFromObjectConfiguration(conf);
		
		String frontTexture = conf.getString(CONF_FRONT);
		String backTexture = conf.getString(CONF_BACK);
		String collisionVolumeModelFile = conf.getString(CONF_COLLISION_VOLUME);
		
		// Unit 1x1 quads, so the configured scale directly sets the face size.
		Model frontQuad = new Model(new Quad(name + " front quad", 1, 1));
		frontQuad.setTextureUrl(frontTexture);
		Vector3D frontPos = Util.nudge(position, orientation.getFrontDirection(), 0.02f);
		// Faces are not solid, visible, silent, coarse and excluded from collisions.
		StaticObject front = createStaticObject(StaticObject.class, name + " front", 
				frontQuad, frontPos, orientation, scale, false, false, null, false, true);
		
		Model backQuad = new Model(new Quad(name + " back quad", 1, 1));
		backQuad.setTextureUrl(backTexture);
		Vector3D backPos = Util.nudge(position, orientation.getFrontDirection(), -0.02f);
		StaticObject back = createStaticObject(StaticObject.class, name + " back", 
				backQuad, backPos, orientation, scale, false, false, null, false, true);
		
		Model collisionVolumeModel = Model.loadFromFile(collisionVolumeModelFile);
		Vector3D collVolPos = Util.nudge(position, orientation.getFrontDirection(), 0.04f);
		// The collision volume is invisible (so it gets a transparent texture), uses fine-grained
		// collision and, unlike the faces, takes part in collisions.
		StaticObject collisionVolume = createStaticObject(CollisionVolume.class, name + " collision volume", 
				collisionVolumeModel, collVolPos, orientation, scale, false, true, null, true, false);
		
		Model poleModel = Model.loadFromFile(POLE_MODEL);
		Vector3D polePos = Util.nudge(position, orientation.getFrontDirection(), -0.2f);
		StaticObject pole = createStaticObject(StaticObject.class, name + " pole", 
				poleModel, polePos, orientation, 1.0, false, false, null, false, true);
		// The scale of 1.0 passed above is replaced by the non-uniform pole scale.
		pole.setScale(POLE_SCALE);
		
		if (showLabel) {
			// Label offsets grow with the billboard size. For example, scale 20 moves the label 5
			// up, 1 forward and 2 to the left of the billboard.
			float labelScale = (float) front.getScale().getX();
			Vector3D labelPos = Util.nudge(position, orientation.getUpDirection(), labelScale / 4.0f);
			labelPos = Util.nudge(labelPos, orientation.getFrontDirection(), labelScale / 20.0f);
			labelPos = Util.nudge(labelPos, orientation.getRightDirection(), -2.0f);
			display.addBillboardText(name, labelPos, 4.0f, Color.WHITE, Color.BLUE);
		}
		
		// Each part goes into staticObjects and onto the display, so the parts are updated and
		// collided like configured statics.
		staticObjects.add(front);
		staticObjects.add(back);
		staticObjects.add(collisionVolume);
		staticObjects.add(pole);
		display.add(front);
		display.add(back);
		display.add(collisionVolume);
		display.add(pole);
		
	}

	/**
	 * Reads every attribute of one configuration entry and hands them to the typed factory; absent
	 * keys arrive as null or false.
	 */
	public <O extends PhysicalObject> O createPhysicalObject(
			Configuration conf, Vector3D fallbackStartPosition,
			boolean snapToGround) {
		// The cast only satisfies the generic signature; without a "type" key a plain
		// PhysicalObject is created.
		Class<O> type = getClassFromObjectConfiguration(conf, (Class<O>) PhysicalObject.class);
        String name = getNameFromObjectConfiguration(conf);
        Model model = getModelFromObjectConfiguration(conf);
		Vector3D position = getPositionFromObjectConfiguration(conf, fallbackStartPosition);
        Orientation orientation = getOrientationFromObjectConfiguration(conf, position);
        Double scale = getScaleFromObjectConfiguration(conf);
        Sound sound = getSoundFromObjectConfiguration(conf);
        Boolean isSolid = getIsSolidFromObjectConfiguration(conf);
        Boolean isInvisible = getIsInvisibleFromObjectConfiguration(conf);
        boolean fineGrainedCollision = getFineGrainedCollisionFromObjectConfiguration(conf);
        boolean noCollision = getIgnoreCollisionFromObjectConfiguration(conf);

		return createPhysicalObject(type, name, model, position, orientation,
				scale, isSolid, isInvisible, sound, snapToGround, fineGrainedCollision, noCollision);
	}

	/**
	 * Same reading as the physical variant, delegating to the static factory, which has no
	 * ground-snap step.
	 */
	public <O extends StaticObject> O createStaticObject(
			Configuration conf, Vector3D fallbackStartPosition) {
		Class<O> type = getClassFromObjectConfiguration(conf, (Class<O>) StaticObject.class);
		String name = getNameFromObjectConfiguration(conf);
        Model model = getModelFromObjectConfiguration(conf);
		Vector3D position = getPositionFromObjectConfiguration(conf, fallbackStartPosition);
        Orientation orientation = getOrientationFromObjectConfiguration(conf, position);
        Double scale = getScaleFromObjectConfiguration(conf);
        Sound sound = getSoundFromObjectConfiguration(conf);
        Boolean isSolid = getIsSolidFromObjectConfiguration(conf);
        Boolean isInvisible = getIsInvisibleFromObjectConfiguration(conf);
        boolean fineGrainedCollision = getFineGrainedCollisionFromObjectConfiguration(conf);
        boolean noCollision = getIgnoreCollisionFromObjectConfiguration(conf);
        
        return createStaticObject(type, name, model, position, orientation,
				scale, isSolid, isInvisible, sound, fineGrainedCollision, noCollision);
	}

	/**
	 * Reflective factory that needs a no-argument constructor accessible to this class;
	 * instantiation failures are rethrown unchecked. Every null argument skips its setter, so the
	 * instance keeps its own default.
	 */
	public <O extends PhysicalObject> O createPhysicalObject(Class<O> type,
			String    name,                 
            Model     model,                
			Vector3D  position,                  
            Orientation orientation,              
            Double    scale,                
            Boolean   isSolid,              
            Boolean   isInvisible,             
            Sound     sound,                
            boolean snapToGround, 
            boolean fineGrainedCollision,
            boolean noCollision) {
        O o;
		try {
			o = type.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// World references are set before any other setter, so later setters and initializeOnWorld
		// can use them.
		o.setGreatNorthernWorld(this);
		o.setWorld(world);
		if (name != null) {
			o.setName(name);
		}
		if (model != null) {
			o.setModel(model);
		}
		if (position != null) {
			o.setPosition(position);
		}
		if (orientation != null) {
			o.setOrientation(orientation);
		}
		if (scale != null) {
			o.setScale(scale.floatValue());
		}
		if (isSolid != null) {
			o.setIsSolid(isSolid);
		}
		if (isInvisible != null) {
			o.setIsInvisible(isInvisible);
			// An invisible object's model texture is overwritten, so a configured texture never
			// shows. This reads the configuration field, so initialize must have run first.
			if (isInvisible && o.getModel() != null) {
				if (debugShowInvisibleObjects(configuration)) {
					o.getModel().setTextureUrl(TRANSPARENT_DEBUG_TEXTURE);
				}
				else {
					o.getModel().setTextureUrl(TRANSPARENT_TEXTURE);
				}
			}
		}
		if (sound != null) {
			o.setSound(sound);
		}
		// Runs after position and orientation are set, so snapping starts from the configured or
		// random point.
		if (snapToGround) {
			// Place the object onto the planet surface.
			o.initializeOnWorld(o.getPosition());
		}
		o.setFineGrainedCollision(fineGrainedCollision);
		o.setIgnoreCollisions(noCollision);
		// Planet-wide physics values are applied after snapping and override each object's
		// defaults when present.
		if (physicalObjectGravity != null) {
			o.setGravity(physicalObjectGravity);
		}
		if (physicalObjectBounce != null) {
			o.setBounce(physicalObjectBounce);
		}
		if (physicalObjectGroundFriction != null) {
			o.setGroundFriction(physicalObjectGroundFriction);
		}
		return o;
	}

	/**
	 * Mirrors the physical factory without ground snapping and without the planet physics values.
	 */
	public <O extends StaticObject> O createStaticObject(Class<O> type,
			String    name,                 
            Model     model,                
			Vector3D  position,                  
            Orientation orientation,              
            Double    scale,                
            Boolean   isSolid,              
            Boolean   isInvisible,             
            Sound     sound,                
            boolean   fineGrainedCollision,
            boolean noCollision) {
        O o;
		try {
			o = type.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		o.setGreatNorthernWorld(this);
		o.setWorld(world);
		if (name != null) {
			o.setName(name);
		}
		if (model != null) {
			o.setModel(model);
		}
		if (position != null) {
			o.setPosition(position);
		}
		if (orientation != null) {
			o.setOrientation(orientation);
		}
		if (scale != null) {
			o.setScale(scale.floatValue());
		}
		if (isSolid != null) {
			o.setIsSolid(isSolid);
		}
		if (isInvisible != null) {
			o.setIsInvisible(isInvisible);
			if (isInvisible && o.getModel() != null) {
				if (debugShowInvisibleObjects(configuration)) {
					o.getModel().setTextureUrl(TRANSPARENT_DEBUG_TEXTURE);
				}
				else {
					o.getModel().setTextureUrl(TRANSPARENT_TEXTURE);
				}
			}
		}
		if (sound != null) {
			o.setSound(sound);
		}
		o.setFineGrainedCollision(fineGrainedCollision);
		o.setIgnoreCollisions(noCollision);
		return o;
	}

	/**
	 * Resolves "project." plus the type value, so type "Star" loads project.Star. An unknown name
	 * fails with a RuntimeException; without the key the fallback class is returned.
	 */
	private <O extends WorldObject> Class<O> getClassFromObjectConfiguration(Configuration conf, Class<O> fallbackClass) {
		String type = conf.getString(CONF_TYPE);
		if (type != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<O> result = (Class<O>) Class.forName("project." + type);
				return result;
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return fallbackClass;
	}
	
	private String getNameFromObjectConfiguration(Configuration conf) {
		return conf.getString(CONF_NAME);
	}
	
	/**
	 * With a model file, the model is loaded, with the texture when one is given. Otherwise a 1x1
	 * quad named "Default" is built and textured only if a texture key is present.
	 */
	private Model getModelFromObjectConfiguration(Configuration conf) {
        String modelFile = conf.getString(CONF_MODEL);
        String textureFile = conf.getString(CONF_TEXTURE);
        if (modelFile != null) {
			if (textureFile != null) {
				return Model.loadFromFile(modelFile, textureFile);
			} else {
				return Model.loadFromFile(modelFile);
			}
		}
		else {
			Model m = new Model(new Quad("Default", 1.0f, 1.0f));
			if (textureFile != null) {
				m.setTextureUrl(textureFile);
			}
			return m;
		}
	}

	/**
	 * A configured position is converted from planetary coordinates. Otherwise a random surface
	 * point within 10 units of the fallback is used, so unplaced objects land at different spots
	 * on each run.
	 */
	private Vector3D getPositionFromObjectConfiguration(Configuration conf, Vector3D fallbackStartPosition) {
		Vector3D sphericalPosition = conf.getVector3D(CONF_SPHERICAL_POSITION);
		if (sphericalPosition != null) {
			Vector3D cartesianPosition = world.getAbsolutePositionFromPlanetaryCoordinates(sphericalPosition);
			return cartesianPosition;
		} else {
			return randomSurfacePosition(fallbackStartPosition, 10.0);
		}
	}

	/**
	 * Starts from the local east-up-north frame at the position, then applies yaw, pitch and roll
	 * in that order; the order changes the result because the rotations do not commute.
	 */
	private Orientation getOrientationFromObjectConfiguration(Configuration conf, Vector3D position) {
		Orientation orientation = new Orientation();
		orientation.set(world.getEastUpNorth(position));
		Vector3D eulerRotation = conf.getVector3D(CONF_EULER_ROTATION);
		if (eulerRotation != null) {
			orientation.yaw(eulerRotation.getX());
			orientation.pitch(eulerRotation.getY());
			orientation.roll(eulerRotation.getZ());
		} 
		return orientation;
	}

	/**
	 * These return null when the key is absent, which makes the factories skip the matching
	 * setter.
	 */
	private Double getScaleFromObjectConfiguration(Configuration conf) {
		return conf.getDouble(CONF_SCALE);
	}

	private Boolean getIsSolidFromObjectConfiguration(Configuration conf) {
		return conf.getBoolean(CONF_SOLID);
	}

	private Boolean getIsInvisibleFromObjectConfiguration(Configuration conf) {
		return conf.getBoolean(CONF_INVISIBLE);
	}

	/**
	 * A missing key means false.
	 */
	private boolean getFineGrainedCollisionFromObjectConfiguration(Configuration conf) {
		Boolean b = conf.getBoolean(CONF_FINE_GRAINED_COLLISION);
		if (b != null) {
			return b;
		} else {
			return false;
		}
	}

	private boolean getIgnoreCollisionFromObjectConfiguration(Configuration conf) {
		Boolean b = conf.getBoolean(CONF_IGNORE_COLLISION);
		if (b != null) {
			return b;
		} else {
			return false;
		}
	}

	/**
	 * Each object with a sound key loads its own positional sound; without the key it gets none.
	 */
	private Sound getSoundFromObjectConfiguration(Configuration conf) {
		String soundFile = conf.getString(CONF_SOUND);
		if (soundFile != null) {
			return Sound.loadPositionalSound(soundFile);
		}
		return null;
	}

	/**
	 * Static so callers without an instance can read it; the debugging section must exist, and a
	 * missing key means false.
	 */
	public static boolean debugShowCollisionVolumes(Configuration conf) {
		Boolean b = conf.getConfiguration(CONF_DEBUG).getBoolean(CONF_DEBUG_COLLISIONS);
		if (b != null) {
			return b;
		} else {
			return false;
		}
	}
	
	public static boolean debugShowInvisibleObjects(Configuration conf) {
		Boolean b = conf.getConfiguration(CONF_DEBUG).getBoolean(CONF_DEBUG_INVISIBLES);
		if (b != null) {
			return b;
		} else {
			return false;
		}
	}

	/**
	 * Shifts each axis of the centroid by a uniform amount in [-range, range), projects the point
	 * onto the sphere, then asks World for the ground below. For example, centroid (0,0,100),
	 * centre origin, radius 100 and shifts (3,-4,2) give (3,-4,102), which normalises and scales
	 * to about (2.94,-3.92,99.88) before the ground lookup.
	 */
	private Vector3D randomSurfacePosition(Vector3D centroid, double range) {
		Vector3D p = new Vector3D();
		p.set(centroid);
		p.addX(-range + (range * 2.0 * Math.random()));
		p.addY(-range + (range * 2.0 * Math.random()));
		p.addZ(-range + (range * 2.0 * Math.random()));
		Vector3D vec = new Vector3D();
		vec.setToDifference(p, world.getCenter());
		vec.normalize();
		p.set(world.getCenter());
		p.addScaled(vec, world.getRadius());
		return world.getGroundPositionBelow(p);
	}
	
	/**
	 * Runtime additions are appended, so they never change the index of objects loaded from
	 * configuration.
	 */
	public void addObject(PhysicalObject object) {
		physicalObjects.add(object);
		display.add(object);
	}

	/**
	 * Removal takes the object off the display first and then out of the list.
	 */
	public void removeObject(PhysicalObject object) {
		display.remove(object);
		physicalObjects.remove(object);
	}

	public void addObject(StaticObject object) {
		staticObjects.add(object);
		display.add(object);
	}

	public void removeObject(StaticObject object) {
		display.remove(object);
		staticObjects.remove(object);
	}

	/**
	 * Returns the display's id for the text, which removeText needs later; this overload uses size
	 * 25 in white.
	 */
	public String addText(String text, int x, int y) {
		return display.addHudText(text, x, y, 25f, Color.WHITE);
	}

	public String addText(String text, int x, int y, float size, Color textColor) {
		return display.addHudText(text, x, y, size, textColor);
	}

	public String addText(String text, int x, int y, float size, Color textColor, Color backgroundColor) {
		return display.addHudText(text, x, y, size, textColor, backgroundColor);
	}

	public void removeText(String id) {
		display.removeText(id);
	}
	
	/**
	 * The mouse handlers only record the latest coordinates.
	 */
	public void mousePressed(int x, int y) {
		mouseX = x;
		mouseY = y;
	}

	/**
	 * Copies the live camera pose into the chosen navigator so the view continues without a jump.
	 * The focus is the position plus the focus direction, for example (0,0,10) + (0,1,0) gives
	 * (0,0,11). Any mode other than AVATAR and PLANET is ignored.
	 */
	public void changeCameraMode(CameraMode cameraMode) {
		if (cameraMode.equals(CameraMode.AVATAR)) {
			setCameraMode(CameraMode.AVATAR);
			avatarCameraNavigation.setPosition(camera.getPosition());
			avatarCameraNavigation.setUpDirection(camera.getUpDirection());
			Vector3D f = new Vector3D(camera.getPosition());
			f.add(camera.getFocusDirection());
			avatarCameraNavigation.setFocusPosition(f);
		} else if (cameraMode.equals(CameraMode.PLANET)) {
			setCameraMode(CameraMode.PLANET);
			planetCameraNavigation.setPosition(camera.getPosition());
			Vector3D f = new Vector3D(camera.getPosition());
			f.add(camera.getFocusDirection());
			planetCameraNavigation.setFocusPosition(f);
		}
	}
	
	public void mouseReleased(int x, int y) {
		mouseX = x;
		mouseY = y;
	}

	private void setCameraMode ( CameraMode mode ) {
		cameraMode = mode;
	}

	public void mouseMoved(int x, int y) {
		mouseX = x;
		mouseY = y;
	}

	public void mouseDragged(int x, int y) {
		mouseX = x;
		mouseY = y;
	}

	public void resizeWindow(int width, int height) {
		windowWidth = width;
		windowHeight = height;
	}

	/**
	 * In planet mode, plus, minus and the arrow keys move the free camera; in avatar mode every
	 * key goes to the game state. O and P switch modes in either mode after that handling.
	 */
	public void keyIsBeingPressed(Key key) {

		if (cameraMode.equals(CameraMode.PLANET)) {
			//Move downward
			if (key == Key.PLUS_KEY) {
				planetCameraNavigation.moveDownward();
			} 
			//Move upward
			if (key == Key.MINUS_KEY) {
				planetCameraNavigation.moveUpward();
			}
			//Move forward
			if (key == Key.UP_KEY) {
				planetCameraNavigation.moveForward();
			}
			//Move backward
			if (key == Key.DOWN_KEY) {
				planetCameraNavigation.moveBackward();
			}
			//Move leftward
			if (key == Key.LEFT_KEY) {
				planetCameraNavigation.moveLeftward();
			}
			//Move rightward
			if (key == Key.RIGHT_KEY) {
				planetCameraNavigation.moveRightward();
			}
		} else if (cameraMode.equals(CameraMode.AVATAR)) {
			gameState.processKeyPress(key);
		}

		if (key == Key.O_KEY) {
			changeCameraMode(CameraMode.AVATAR);
		}
		if (key == Key.P_KEY) {
			changeCameraMode(CameraMode.PLANET);
		}

	}

	/**
	 * Per frame, in order: sky colour, camera, physical objects, stars, avatar uprighting,
	 * collisions and cannonball graphic. The camera is updated before objects move, so it follows
	 * the avatar's pose from the previous frame.
	 */
	public void update() {

		timer++;

		// Timer 1 skips the refresh and timer 2 performs it, halving the cost of sky colour
		// lookups.
		if (timer % 2 == 0) {
			backgroundColor = world.getSkyColor(camera.getPosition());
		}

		updateCamera();

		for (PhysicalObject physicalObject : physicalObjects) {
			physicalObject.update();
		}
		
		// Among static objects only stars are updated each frame.
		for (StaticObject staticObject : staticObjects) {
			if (staticObject instanceof Star) {
				staticObject.update();
			}
		}

		// Pulls the avatar's up axis toward the planet's local up at its position, scaled by the
		// configured upright force.
		int avatarIndex = avatarControl.getIndexOfControlObject();
		double uprightForce = avatarControl.getUprightForce();
		Vector3D avatarPosition = physicalObjects.get(avatarIndex).getPosition();
		physicalObjects.get(avatarIndex).getOrientation().forceAxisInDirection(Orientation.ORIENTATION_UP_AXIS, world.getUpDirection(avatarPosition), uprightForce);

		// Read from configuration every frame; collisions run only when the planet section
		// explicitly enables them.
		Boolean collisionsEnabled = configuration.getConfiguration(CONF_PLANET).getBoolean(CONF_COLLISIONS_ENABLED);
		if (collisionsEnabled != null && collisionsEnabled) {
			CollisionManager.checkForCollisions(physicalObjects, staticObjects);
		}
		
		gameState.syncCannonballGraphic();

	}

	/**
	 * Copies the active navigator's focus, position and up reference into the camera, then
	 * advances the sky rotation.
	 */
	private void updateCamera() {
		if (cameraMode.equals(CameraMode.PLANET)) {
			planetCameraNavigation.setCameraRightDirection(camera.getRightDirection());
			planetCameraNavigation.update(camera);
			camera.setAttributes( planetCameraNavigation.getFocus(),
								  planetCameraNavigation.getPosition(),
								  planetCameraNavigation.getGlobalUpReference() );
			camera.update();
		} else if (cameraMode.equals(CameraMode.AVATAR)) {
			// The avatar navigator follows the avatar's pose and uses the planet's up direction at
			// the avatar as its reference.
			int avatarIndex = avatarControl.getIndexOfControlObject();
			avatarCameraNavigation.setTargetObjectPositionAndOrientation(
					physicalObjects.get(avatarIndex).getPosition(),
					physicalObjects.get(avatarIndex).getOrientation());
			avatarCameraNavigation
					.setGlobalUpDirection(world
							.getUpDirection(physicalObjects.get(avatarIndex)
									.getPosition()));
			avatarCameraNavigation.update();
			Vector3D focus = new Vector3D(physicalObjects.get(avatarIndex).getPosition());
			Vector3D behind = new Vector3D(focus);
			behind.subtractScaled(physicalObjects.get(avatarIndex).getOrientation().getFrontDirection(), 5.0);
			behind.addScaled(world.getUpDirection(focus), 2.0);
			camera.setAttributes(
					avatarCameraNavigation.getFocus(),
					avatarCameraNavigation.getPosition(),
					avatarCameraNavigation.getGlobalUpReference()
					);
			camera.update();
		}
		// Advances the sky 0.1 per frame and wraps it, so 359.95 becomes 0.05. The cast requires
		// the display to be a JMEDisplay.
		cloudSpin += 0.1;
		if (cloudSpin >= 360.0) {
			cloudSpin -= 360.0;
		}
		((JMEDisplay) display).setSkyAngle(cloudSpin);
	}

	/**
	 * Pushes state in order: background, clear, label removal, camera, then objects, then draws.
	 */
	public void render() {

		display.updateBackgroundColor(backgroundColor);

		display.clear();

		removeText(playerLocation);

		display.updateCameraPositionAndOrientation(camera);

		for (PhysicalObject physicalObject : physicalObjects) {
			display.update(physicalObject);
		}

		// Besides physical objects, only stars are pushed to the display each frame.
		for (StaticObject staticObject : staticObjects) {
			if (staticObject instanceof Star) {
				display.update(staticObject);
			}
		}

		display.render();
		
	}

	public World getWorld() {
		return world;
	}

	public AvatarControl getAvatarControl () {
		return avatarControl;
	}

	/**
	 * Resolves the avatar through AvatarControl's index, so it reflects any index change made
	 * there.
	 */
	public PhysicalObject getAvatar () {
		int avatarIndex = avatarControl.getIndexOfControlObject();
		return physicalObjects.get(avatarIndex);
	}

	/**
	 * Linear search returning the first object with a matching name, or null when none matches.
	 */
	public PhysicalObject getPhysicalObject(String name) {
		for (PhysicalObject p : physicalObjects) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Shuts down the game state before the display.
	 */
	public void terminate() {
		gameState.terminate();
		display.terminate();
	}
	
	/**
	 * Prints with a ">>" prefix only when showDebugMessages was enabled in the debugging section.
	 */
	public void log(String message) {
		if (showDebugMessages) {
			System.out.println(">> " + message);
		}
	}
	
}
