package core;

/**
 * Keep the camera focused near the horizon. It will move up or down the local Z axis, but
 * the X and Y axes are controlled independently.
 */
public class PlanetCamera
{
  private static final double IDEAL_HORIZON_PIXEL_RATIO                = 0.4;
  private static final double SHIFT_FRICTION                           = 0.1;
  private static final double MIN_HEIGHT                               = 2.0;
  private static final double MAX_HEIGHT                               = 3000.0;
  private static final double FOCUS_HORIZON_UPWARD_SHIFT_FORCE         = 0.1;
  private static final double MINIMUM_SHIFT_FORCE                      = 0.1;
  private static final double CAMERA_UPWARD_SHIFT_FORCE                = 0.004;
  private static final double CAMERA_RIGHTWARD_SHIFT_FORCE             = 0.004;
  private static final double CAMERA_FORWARD_SHIFT_FORCE               = 0.004;
  private static final double CAMERA_MIN_HEIGHT_COLLISION_FORCE        = 0.9;
  private static final double ONE_HALF                                 = 0.5;
  private static final double MAX_OUTER_SPACE_THRESHOLD                = 1.4;
  private static final double MIN_OUTER_SPACE_THRESHOLD                = 0.2;
  
  /** Within how many levels is discrete angle shifting available (for a smooth overheard
   * "zooming-out" transition).
   */
  private static final short NUM_TILT_VIEW_LEVELS                      = 5;

  /**
   * Until setWorld is called, world is a default World and worldRadius is 0, so every radius-based
   * threshold below is zero.
   */
  private World world             = new World();
  private Vector3D focusPosition  = new Vector3D();
  private Vector3D cameraPosition = new Vector3D();
  private Vector3D cameraWorldForwardDirection = new Vector3D();
  private Vector3D cameraRightDirection = new Vector3D();
  private Vector3D worldUpDirection = new Vector3D();
  private double worldRadius;
  
  private double cameraHeightAboveGround;
  private double cameraForwardShift;
  private double cameraHeightShift;
  private double cameraLeftRightShift;

  /** Target viewport dimensions in which this camera will be used to create a 3-D scene. */
  private int cameraScreenWidth, cameraScreenHeight;

  /** A tilt shift of the focus toward the camera's right, weakened in outer space.
   */
  private double focusSideShift;
  
  /** Defines several boundaries showing the interpolation points between
   * discrete overhead tilt views, contingent upon nearness to the world
   * surface.
   */
  private double[] tiltDist = new double[NUM_TILT_VIEW_LEVELS];

  /** For lookat focus moving with camera from outer-space zoom level to
   * zoom level.
   */
  private double[] tilt = new double[NUM_TILT_VIEW_LEVELS];

  /**
   * Create a new PlanetCamera object.
   */
  public PlanetCamera()
  {
    cameraHeightAboveGround = 0.0;
    cameraForwardShift        = 0.0;
    cameraHeightShift         = 0.0;
    cameraLeftRightShift      = 0.0;
    cameraScreenWidth         = 0;
    cameraScreenHeight        = 0;
    focusSideShift            = 0.0;

    tilt[0] = 0.2;
    tilt[1] = 0.5;
    tilt[2] = 0.6;
    tilt[3] = 0.8;
    tilt[4] = 0.99;

    tiltDist[0] = 0.0;
    tiltDist[1] = 0.2;
    tiltDist[2] = 0.5;
    tiltDist[3] = 1.0;
    tiltDist[4] = 2.0;
  }

  /** Program camera for a particular world and terrain. */
  public void setWorld(World w)
  {
    world        = w;
    worldRadius  = world.getRadius();
  }

  /** Move forward, toward the horizon (in the vertical
   * plane defined by the view vector and view up vectors, and perpendicular
   * to the view left-right axis).
   */
  public void moveForward()
  {
    // Steps grow with height: at height 100 the increment is 0.1 + 0.004 * 100 = 0.5.
    cameraForwardShift += MINIMUM_SHIFT_FORCE + CAMERA_FORWARD_SHIFT_FORCE * cameraHeightAboveGround;
  }

  /** Move backward, away from the horizon (in the vertical
   * plane defined by the view vector and view up vectors, and perpendicular
   * to the view left-right axis).
   */
  public void moveBackward()
  {
    cameraForwardShift -= MINIMUM_SHIFT_FORCE + CAMERA_FORWARD_SHIFT_FORCE * cameraHeightAboveGround;
  }

  /** Move upward. */
  public void moveUpward()
  {
  	cameraHeightShift  += MINIMUM_SHIFT_FORCE + CAMERA_UPWARD_SHIFT_FORCE * cameraHeightAboveGround;
  }

  /** Move downward. */
  public void moveDownward()
  {
  	cameraHeightShift  -= MINIMUM_SHIFT_FORCE + CAMERA_UPWARD_SHIFT_FORCE * cameraHeightAboveGround;
  }

  /** Move right (only when view is overhead). */
  public void moveRightward()
  {
    cameraLeftRightShift += MINIMUM_SHIFT_FORCE + CAMERA_RIGHTWARD_SHIFT_FORCE * cameraHeightAboveGround;
    focusSideShift += 0.005;
  }

  /** Move left (only when view is overhead). */
  public void moveLeftward()
  {
    cameraLeftRightShift -= MINIMUM_SHIFT_FORCE + CAMERA_RIGHTWARD_SHIFT_FORCE * cameraHeightAboveGround;
    focusSideShift -= 0.005;
  }
  
  public void setScreenWidthAndHeight(int w, int h)
  {
  	cameraScreenWidth  = w;
  	cameraScreenHeight = h;
  }

  public void setCameraPosition(Vector3D p)
  {
    cameraPosition.set(p);
  }

  public void setCameraRightDirection(Vector3D r)
  {
    cameraRightDirection.set(r);
  }

  /** @return Current camera position. */
  public Vector3D getPosition()
  {
    return cameraPosition;
  }

  /** @return Point of camera lookat. */
  public Vector3D getFocus()
  {
    return focusPosition;
  }

  /** @return Camera's global up-axis reference. */
  public Vector3D getGlobalUpReference()
  {
    return worldUpDirection;
  }

  /** Set the position of this camera. */
  public void setPosition(Vector3D p)
  {
    cameraPosition.set(p);
  }

  /** Set the position of this camera's focus. */
  public void setFocusPosition(Vector3D f)
  {
    focusPosition.set(f);
  }

  /** Update camera state. */
  public void update(Camera camera)
  {
    // Height is sampled once, before this update's shifts move the camera, so the clamps below use
    // the height from before the move.
    cameraHeightAboveGround = world.getHeightAboveGround(cameraPosition);
  	
  	// The mode is 0 below 0.2 radii, 1 above 1.4 radii, and linear between. Radius 1000 and height
  	// 800 give (800 - 200) / (1400 - 200) = 0.5.
  	double outerSpaceNavigationMode = 0.0;
  	
  	if (cameraHeightAboveGround > worldRadius * MAX_OUTER_SPACE_THRESHOLD)
    	  outerSpaceNavigationMode = 1.0;
  	
  	else if (cameraHeightAboveGround > worldRadius * MIN_OUTER_SPACE_THRESHOLD)
    	  outerSpaceNavigationMode = (cameraHeightAboveGround - worldRadius * MIN_OUTER_SPACE_THRESHOLD) / 
    	  							(worldRadius * MAX_OUTER_SPACE_THRESHOLD - 
    	  							 worldRadius * MIN_OUTER_SPACE_THRESHOLD);

    // Dampen the camera movement forces.
    cameraHeightShift  *= (1.0 - SHIFT_FRICTION);
    // Shifts act as velocities that keep moving the camera on later updates. Because they are
    // damped before use, one call's shift s moves it 0.9s + 0.81s + ... = 9s in total.
    cameraForwardShift *= (1.0 - SHIFT_FRICTION);
    cameraLeftRightShift *= (1.0 - SHIFT_FRICTION);
    focusSideShift		 *= (1.0 - SHIFT_FRICTION);

    // Obtain up vector.
    worldUpDirection.set(world.getUpDirection(cameraPosition));

    // Construct forward direction.
    cameraWorldForwardDirection.setToCrossProduct(cameraRightDirection, worldUpDirection);

    // Commit any height or forward local shift.
    cameraPosition.addScaled(worldUpDirection,               cameraHeightShift);
    // Forward lies in the local horizontal plane: the externally set right direction crossed with
    // local up.
    cameraPosition.addScaled(cameraWorldForwardDirection,    cameraForwardShift);
    // Sideways movement applies only toward outer space. At or below 0.2 radii the factor is 0.
    cameraPosition.addScaled(cameraRightDirection,    		 cameraLeftRightShift * outerSpaceNavigationMode);

    Vector3D v;
    
    // Bring camera up when too near ground.
    // If it is too close, and suddenly overcome the local height force, a creepy
    // sudden change in elevation will occur. Apply a metered force until it is
    // brought up to the ground.
    if (cameraHeightAboveGround < MIN_HEIGHT)
    {
      // Pushes up by 90% of the deficit each update, so at height 0 the camera rises 1.8.
      v = new Vector3D();
      v.set(worldUpDirection);
      v.normalize();
      v.scale( (MIN_HEIGHT - cameraHeightAboveGround) * CAMERA_MIN_HEIGHT_COLLISION_FORCE);
      cameraPosition.add(v);
    }

    // Prevent camera from going into deep space.
    else if (cameraHeightAboveGround > MAX_HEIGHT)
    {
      // Places the camera at radius + 3000 from the center along its current bearing. This uses
      // the world radius, not the terrain height.
      v = new Vector3D(cameraPosition);
      v.subtract(world.getCenter());
      v.normalize();
      v.scale(world.getRadius() + MAX_HEIGHT);
      cameraPosition.set(world.getCenter());
      cameraPosition.add(v);
    }
    
    // Compute and store the likely focus point relative to the camera location
  	// (focus is shifted as camera goes from close to the horizon to furthest
  	// from the horizon). Focus is near the horizon when close.
    
    // Default to the first level, until high enough.
    double tiltRatio = tilt[0];
    
	// Above 2 radii the tilt is fixed at 0.99.
	if (cameraHeightAboveGround > tiltDist[NUM_TILT_VIEW_LEVELS - 1] * worldRadius)
		tiltRatio = tilt[NUM_TILT_VIEW_LEVELS - 1];
	  
    // Discretely shift between the highest and lowest levels.
    else
    {
      // Interpolates between neighboring levels: radius 1000 and height 350 fall between 200 and
      // 500, so f = 0.5 and tilt = 0.5 + 0.1 * 0.5 = 0.55. With strict comparisons, a height
      // exactly on a boundary, or at or below 0, keeps tilt[0].
      for (short i = 0; i < NUM_TILT_VIEW_LEVELS - 1; i ++)
	  {
        // Compute a linearly-interpolated tilt factor when in between discrete
    	// view levels (farther from ground means closer to vertical view
    	// direction, or higher tilt factor).
        if ( (cameraHeightAboveGround > tiltDist[i] * worldRadius) &&
            (cameraHeightAboveGround < tiltDist[i + 1] * worldRadius) )
    	{
    	  double f = (cameraHeightAboveGround - tiltDist[i] * worldRadius) / 
				 (tiltDist[i + 1] * worldRadius - tiltDist[i] * worldRadius);
          tiltRatio = tilt[i] + (tilt[i + 1] - tilt[i]) * f;
    	}
      }
    }

    // Tilt 0 looks straight along forward and 1 straight down. The side skew fades to zero both in
    // full outer-space mode and at full tilt.
    Vector3D focusDirection = new Vector3D(0.0, 0.0, 0.0);
    
    // Compute the location of the focus point, as a percent of the up and forward vectors
    // from the current position.
    focusDirection.addScaled(cameraWorldForwardDirection, (1.0 - tiltRatio));
    focusDirection.addScaled(worldUpDirection, -tiltRatio);
    
    // Skew the focus to the right by the side shift, less so in outer space
    // and at steep tilts.
    focusDirection.addScaled(cameraRightDirection, focusSideShift * (1.0 - outerSpaceNavigationMode) * (1.0 - tiltRatio));

    // Generate a focus-point relative to the camera by taking the sum of the
    // camera's position and direction array.
    focusDirection.normalize();
    // Normalizing first places the focus exactly one unit from the camera.
    focusPosition.set(cameraPosition);
    focusPosition.add(focusDirection);
  }
}
