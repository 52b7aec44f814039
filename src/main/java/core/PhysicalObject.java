package core;

/**
 * Physical objects are moving entities in the world.
 * Physical objects are functionality-limited in some way. They can only apply forces
 * to whatever net velocity exists on them (globally, world gravity and certain physical
 * interactions either accelerate or decelerate a physcial object, depending).
 */
public class PhysicalObject extends WorldObject
{
  private final static double ONE_HALF = 0.5;
  
  /** Gravity cannot be less than this value. */
  private final static double MIN_GRAVITY = -100.0;

  /** Default. */
  private final static double DEFAULT_GRAVITY = 200.0;

  /** Gravity cannot be more than this value. */
  private final static double MAX_GRAVITY = 200.0;
  
  /** Bounciness cannot be less than this value. */
  private final static double MIN_BOUNCE = 0.0;

  /** Default. */
  private final static double DEFAULT_BOUNCE = 0.5;

  /** Bouncieness cannot be more than this value. */
  private final static double MAX_BOUNCE = 2.0;
  
  /** Friction against ground surface cannot be less than this value. */
  private final static double MIN_GROUND_FRICTION = 0.0;

  /** Default. */
  private final static double DEFAULT_GROUND_FRICTION = 0.2;

  /** Friction against ground surface cannot be more than this value. */
  private final static double MAX_GROUND_FRICTION = 1.0;
  
  /** Factor of air friction experienced at ground level. */
  private final static double AIR_FRICTION_AT_GROUND_LEVEL = 0.0;
  
  /** Impact speed above which a ground collision is handled. */
  private final static double GROUND_COLLISION_THRESHOLD = 0.05;
  
  /** Force two collided objects away from each other. */
  private final static double COLLISION_FORCE = 0.02;

  /** This entity's momentum. */
  private Vector3D velocity    = new Vector3D();
  /**
   * Counts calls to update. Nothing in this class reads it.
   */
  private long timer           = 0;
  private double gravity       = DEFAULT_GRAVITY;
  private double bounce        = DEFAULT_BOUNCE;
  private double groundFriction = DEFAULT_GROUND_FRICTION;

  public PhysicalObject(GreatNorthernWorld gnw, World world)
  {
    super(gnw, world, ObjectType.PHYSICAL_OBJECT);
  }
  
  public PhysicalObject()
  {
    this(null, null);
  }

  /** Set gravity strength. */
  public void setGravity(double g)
  {
    // Clamped to [-100, 200], so 500 is stored as 200. A negative value pushes away from the world
    // center.
    gravity = g;
    if (gravity < MIN_GRAVITY)
      gravity = MIN_GRAVITY;
    if (gravity > MAX_GRAVITY)
      gravity = MAX_GRAVITY;
  }

  /** Set entity bounciness. */
  public void setBounce(double b)
  {
    // Clamped to [0, 2]. Above 1, the object leaves the ground faster than it struck it.
    bounce = b;
    if (bounce < MIN_BOUNCE)
      bounce = MIN_BOUNCE;
    if (bounce > MAX_BOUNCE)
      bounce = MAX_BOUNCE;
  }

  /** Set a friction factor for motion against the ground surface. */
  public void setGroundFriction(double f)
  {
    // Clamped to [0, 1]. At 1, all motion stops on each update spent below ground level.
    groundFriction = f;
    if (groundFriction < MIN_GROUND_FRICTION)
      groundFriction = MIN_GROUND_FRICTION;
    if (groundFriction > MAX_GROUND_FRICTION)
      groundFriction = MAX_GROUND_FRICTION;
  }

  /** Regularly update objects state. */
  public void update()
  {
    timer ++;
    updatePhysics();
  }

  /**
   * Update the state of this object's physical motion..
   */
  private void updatePhysics()
  {
    // Measured before the position moves below, so the ground test uses the height at the start of
    // this update.
    double heightAboveGround = getWorld().getHeightAboveGround(getPosition());
    
    // Air friction near the ground.
    if (heightAboveGround < World.ATMOSPHERE_THICKNESS)
    {
      // Friction falls linearly from the ground-level factor at height 0 to nothing at the top of
      // the atmosphere.
      double f = AIR_FRICTION_AT_GROUND_LEVEL * (1.0 - (heightAboveGround / World.ATMOSPHERE_THICKNESS) );
      velocity.scale(1.0 - f);
    }

    // The force of gravity is a function of your distance from the world center.
    Vector3D v = new Vector3D(getPosition());
    v.subtract(getWorld().getCenter());

    // Apply the force of gravity normal to the world planet surface.
    double distanceToCenterOfWorld = v.length();
    // Inverse-square pull along local down: gravity 200 at distance 100 from the center adds 0.02
    // per update.
    velocity.addScaled(getWorld().getUpDirection(getPosition()), -gravity / (distanceToCenterOfWorld * distanceToCenterOfWorld) );

    // Adjust the position of the entity by the accumulated velocity.
    getPosition().add(velocity);

    if (heightAboveGround < 0.0)
    {
      // Ground friction.
      velocity.scale(1.0 - groundFriction);

      // Prevent object from sinking below terrain level.
      getPosition().set(getWorld().getGroundPositionBelow(getPosition()));
      
      // Component of the velocity along the local up direction.
      double upwardComponentOfVelocity = getPosition().dot(getWorld().getUpDirection(getPosition()), velocity);

      // Only downward motion is reflected. Adding -u(1 + bounce) along up gives u = -0.1 with
      // bounce 0.5 a result of +0.05. The collision callback fires only beyond 0.05 downward, but
      // the bounce applies to any downward speed.
      if (upwardComponentOfVelocity < 0.0)
      {
        // Collided with ground surface.
        if (upwardComponentOfVelocity <- GROUND_COLLISION_THRESHOLD)
          handleGroundCollision(getPosition());
        
        // Reverse the up component of velocity (bounce).
        velocity.addScaled(getWorld().getUpDirection(getPosition()), -upwardComponentOfVelocity * (1.0 + bounce));
      }
    }
  }

  /**
   * Place this object on the ground surface below <p>, oriented east, up, and north.
   */
  public void initializeOnWorld(Vector3D p)
  {
    getPosition().set(getWorld().getGroundPositionBelow(p));
    getOrientation().set(getWorld().getEastUpNorth(p));
  }

  /** @return This objects velocity vector. */
  public Vector3D getVelocity()
  {
    return velocity;
  }

  /** Set this objects velocity vector. */
  public void setVelocity(Vector3D v)
  {
    velocity.set(v);
  }

  /** Change this objects velocity vector. */
  public void addVelocity(Vector3D v)
  {
    velocity.add(v);
  }
  
  /**
   * Rotate this object about one of the axes indicted by Orientation.ORIENTATION_RIGHT_AXIS,
   * Orientation.ORIENTATION_UP_AXIS, or Orientation.ORIENTATION_FRONT_AXIS.
   * 
   * @param amount Rotation amount in degrees.
   * @param whichAxis One of Orientation.ORIENTATION_RIGHT_AXIS, Orientation.ORIENTATION_UP_AXIS,
   * or Orientation.ORIENTATION_FRONT_AXIS.
   */
  public void rotate(double amount, int whichAxis)
  {
    // Yaw about this object's up axis.
    if (whichAxis == Orientation.ORIENTATION_UP_AXIS)    getOrientation().yaw(amount);
    
    // Pitch about this object's right axis.
    else if (whichAxis == Orientation.ORIENTATION_RIGHT_AXIS)  getOrientation().pitch(amount);

    // Roll about this object's front axis.
    else if (whichAxis == Orientation.ORIENTATION_FRONT_AXIS)  getOrientation().roll(amount);
  }

  /**
   * Set the position of this object to be on the surface of its gravity planet,
   * nearest the point <p>.
   */
  public void setPositionOnGroundSurface(Vector3D p)
  {
    getPosition().set(getWorld().getGroundPositionBelow(p));
  }

  /** @return True if this object is static (never moves, relative to world). */
  @Override
  public boolean isStatic()
  {
    return false;
  }

  public void handleGroundCollision(Vector3D position)
  {
    System.out.println("Ouch?");
  }

  /** Handle a collision with <obj>. */
  @Override
  public void handleCollision(WorldObject obj)
  {
    // Non-solid objects cause no response. The push has a fixed size of 0.02 along the line from
    // obj to this object, however deep the overlap.
    if (obj.getIsSolid())
    {
      // Acquire a physical force that will push this object away from <obj>.
      Vector3D myPosition = getPosition();

      Vector3D otherPosition = obj.getPosition();

      Vector3D repulsionForce = new Vector3D(myPosition);
      repulsionForce.subtract(otherPosition);
      repulsionForce.normalize();
      repulsionForce.scale(COLLISION_FORCE);
      velocity.add(repulsionForce);
    }
  }
}
