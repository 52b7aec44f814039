package core;

import java.awt.Color;

/**
 * Displayable objects have a location, orientation, and a 3-D model representation.
 * They will be updated and/or destroyed in accordance with their object type.
 */
public class StaticObject extends WorldObject
{
  private final static double HEIGHT                   = 1.0;
  private final static double WIDTH                    = 0.5;
  private final static double DEPTH                    = 0.3;
  private final static double VIEW_DISTANCE_THRESHOLD  = 1500.0;
  private final static double LOW_RES_DISTANCE         = 100.0;
  private final static double ONE_HALF                 = 0.5;

  private Vector3D _vectorUtilities = new Vector3D();
  private Camera _camera = new Camera();
  private int[] _quadX = new int[4];
  private int[] _quadY = new int[4];
  private Color _color = new Color(170, 170, 170);

  public StaticObject(GreatNorthernWorld gnw, World world)
  {
    super(gnw, world, ObjectType.STATIC_OBJECT);
  }

  public StaticObject()
  {
    this(null, null);
  }

  /**
   * Static objects never move or change on update.
   */
  public void update() { }

  /**
   * Put this static object on its world, on the ground below position <p>.
   */
  public void create(Vector3D p)
  {
    // Snaps to the ground under p and aligns with the local east, up and north directions there.
    getPosition().set(getWorld().getGroundPositionBelow(p));
    getOrientation().set(getWorld().getEastUpNorth(p));
  }

  /** Move this static object to position <p>. */
  @Override
  public void setPosition(Vector3D p)
  {
    // Sets the position exactly, without snapping to the ground as setPositionOnGroundSurface
    // does.
    getPosition().set(p);
  }

  /**
   * Set a new position of this object on the ground surface of the planet,
   * below the point <p>.
   */
  public void setPositionOnGroundSurface(Vector3D p)
  {
    getPosition().set(getWorld().getGroundPositionBelow(p));
  }

  /** @return True if this is a static object. */
  @Override
  public boolean isStatic()
  {
    return true;
  }
}
