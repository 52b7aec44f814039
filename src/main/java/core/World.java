package core;

import java.awt.Color;
import java.net.URL;

/*
 *  The World class encapsulates a gravity well. In current usage, that's the surface of the planet.
 *
 */
public class World {
  private static final double DEFAULT_RADIUS = 100.0;
  private static final double MIN_RADIUS = 20.0;
  private static final double MAX_RADIUS = 500.0;
  /**
   * Shifts each Math.random() component from [0, 1) to [-0.5, 0.5), so star directions point every
   * way rather than into one octant.
   */
  private static final double ONE_HALF = 0.5;


  private Vector3D center;

  // Utility vector stored to avoid the need for repeated allocations.
  private Vector3D vectorUtilities;
  /**
   * Kept at (0, 0, radius), the top of the sphere on the Z axis; setRadius must move it whenever
   * the radius changes.
   */
  private Vector3D northPolePosition;

  private static final int SKY_COLOR_RED = 160;
  private static final int SKY_COLOR_GREEN = 200;
  private static final int SKY_COLOR_BLUE = 210;

  private static final int NUM_STARS = 500;
  public static final double ATMOSPHERE_THICKNESS = 50.0;

  private Camera camera;
  private Vector3D[] star;
  private double radius;
  private double atmosphereOuterThreshold;
  private double atmosphereInnerThreshold;

  private URL textureUrl;


  // The center is at the origin and the north pole lies on the Z axis.
  public World() {
    center =  new Vector3D();
    vectorUtilities =  new Vector3D();
    northPolePosition = new Vector3D();
    camera = new Camera();
    star = new Vector3D[NUM_STARS];

    // scatter the stars in random directions on a large sphere around the center
    for (int i = 0; i < NUM_STARS; i++) {
      star[i] = new Vector3D();
      star[i].set(-ONE_HALF + Math.random(), -ONE_HALF + Math.random(), -ONE_HALF + Math.random());
      star[i].normalize();
      star[i].scale(10000.0);
      // Stars lie 10000 units from the center, far outside the largest allowed radius of 500.
      star[i].add(center);
    }

    radius = DEFAULT_RADIUS;
    // With the default radius of 100, the sky starts fading at height 20 and is black above 145.
    atmosphereOuterThreshold = radius * 1.45;
    atmosphereInnerThreshold = radius * 0.2;

    northPolePosition.set(0.0, 0.0, radius);
  }


  /**
   * Return the up direction at any point in space in the world (direction away from center)
   * @param  p the global position
   * @return the direction you'd be facing if you were standing at point p with feet down
   */
  public Vector3D getUpDirection(Vector3D p) {
    Vector3D up = new Vector3D();

    up.set(p);
    up.subtract(center);
    up.normalize();

    return up;
  }


  // Builds an east/up/north frame at p, with north pointing towards the world's north pole.
  public Orientation getEastUpNorth(Vector3D p) {
      Orientation result = new Orientation();

      double distanceToCenter = p.distance(p, center);
      // A point at the center has no defined up direction, so the default Orientation is returned.
      if (distanceToCenter > 0) {
          Vector3D east = new Vector3D();
          Vector3D up = new Vector3D();
          Vector3D north = new Vector3D();


          up.set(p);
          up.subtract(center);
          up.scale(1.0 / distanceToCenter);


          // Take the direction from the point to the north pole ...
          double distanceToNorthPole = p.distance(p, northPolePosition);
          // At the pole itself the direction to the pole is zero and the cross product below would
          // collapse.
          if (distanceToNorthPole > 0) {
              north.set(northPolePosition);
              north.subtract(p);
              north.scale(1.0 / distanceToNorthPole);

              // ... and make it perpendicular to the up vector.
              east.setToCrossProduct(up, north);
              east.normalize();

              // Recomputed so north is perpendicular to up even when the pole direction was not.
              north.setToCrossProduct(east, up);
              north.normalize();
          } else {
              // At the pole up is (0, 0, 1), so these permutations give north (0, 1, 0) and east
              // (1, 0, 0), a valid frame.
              north.set(up.getY(), up.getZ(), up.getX());
              east.set(up.getZ(), up.getX(), up.getY());
          }

          result.set(east, up, north);
      }

      return result;
  }


  // The ground is a sphere, so its normal is the up direction.
  public Vector3D getGroundNormalBelow(Vector3D p) {
    return getUpDirection(p);
  }


  public double getHeightAboveGround(Vector3D p) {
    Vector3D vectorFromWorldCenter = new Vector3D();

    // so convert from world coords to distance from center to origin
    vectorFromWorldCenter.set(p);
    vectorFromWorldCenter.subtract(center);
    double distance = vectorFromWorldCenter.magnitude();

    // Negative when p is inside the sphere.
    return distance - radius;
  }

  /**
   * Return the position of the ground directly below point p
   * @param p the global position
   * @return the projection of this point onto the surface of the ground
   */
  public Vector3D getGroundPositionBelow(Vector3D p) {
    Vector3D vectorFromWorldCenter = new Vector3D();
    Vector3D direction = new Vector3D();
    Vector3D groundPosition = new Vector3D();


    // so convert from world coords to direction (a unit vector) from center to point
    vectorFromWorldCenter.set(p);
    vectorFromWorldCenter.subtract(center);
    double distance = vectorFromWorldCenter.magnitude();
    direction.set(vectorFromWorldCenter);
    // p must differ from the center; a zero distance would make the direction undefined.
    direction.scale(1.0 / distance);

    // So the ground below should be in the direction from the center of the world to the point p
    // at a distance of "radius".
    groundPosition.set(center);
    groundPosition.addScaled(direction, radius);

    return groundPosition;
  }


  public Vector3D getCenter() {
    return center;
  }


  public Vector3D getAbsolutePositionFromPlanetaryCoordinates(double latitude, double longitude,
                                                              double altitude) {
    // Degrees to radians, e.g. latitude 90 becomes pi/2.
    double lat_rad = latitude/180*Math.PI;
    double long_rad = longitude/180*Math.PI;

    // this gets the distance from the core
    double ra = radius + altitude;

    // this gets the radius of the parallel circle on which we lie
    double r = ra*Math.cos(lat_rad);

    // convert to cartesian coordinates
    double x = center.getX() - r*Math.cos(long_rad);
    double y = center.getY() - r*Math.sin(long_rad);
    double z = center.getZ() + ra*Math.sin(lat_rad);

    //todo: elipsoid calculation?

    return new Vector3D(x, y, z);
  }

  public Vector3D getPlanetaryCoordinatesFromAbsolutePosition(Vector3D p) {
    double x = p.getX();
    double y = p.getY();
    double z = p.getZ();

    double distanceFromCenter = Math.sqrt(x*x + y*y + z*z);
    double altitude = distanceFromCenter - radius;


    double s = Math.sqrt(x*x + y*y);
    // At the pole s is 0, giving atan 0 and a returned latitude of 90; on the equator z is 0, s/z
    // is infinite and the latitude is 0.
    double latitude = Math.atan(s / z);
    double longitude = Math.atan(x / y);


    // Todo: add support fo telling which side of the globe you are on (e.g., latitude 30 south)
    return new Vector3D(90.0 - latitude /Math.PI * 180.0,
        90.0 - longitude /Math.PI * 180.0,
        altitude);
  }

  public Vector3D getAbsolutePositionFromPlanetaryCoordinates(Vector3D coords) {
    return getAbsolutePositionFromPlanetaryCoordinates(coords.getX(), coords.getY(), coords.getZ());
  }


  public Color getSkyColor(Vector3D p) {
    double height = getHeightAboveGround(p);

    if (height < atmosphereInnerThreshold) {
      return new Color(SKY_COLOR_RED, SKY_COLOR_GREEN, SKY_COLOR_BLUE);
    } else if (height > atmosphereOuterThreshold) {
      return new Color(0, 0, 0);
    } else {
      // Fades linearly between the thresholds. With radius 100 and height 82.5, f = 1 - 62.5/125 =
      // 0.5, giving (80, 100, 105).
      double f = 1.0 - (height - atmosphereInnerThreshold) / (atmosphereOuterThreshold - atmosphereInnerThreshold);
      if (f > 1.0) {
        f = 1.0;
      }

      int red = (int)(SKY_COLOR_RED * f);
      int green = (int)(SKY_COLOR_GREEN * f);
      int blue = (int)(SKY_COLOR_BLUE * f);
      return new Color(red, green, blue);
    }
  }


  public void setRadius(double r) {
      radius = r;
      // Clamped to [20, 500] before the thresholds and the pole are derived from it.
      if (radius < MIN_RADIUS) {
          radius = MIN_RADIUS;
      }
      if (radius > MAX_RADIUS) {
          radius = MAX_RADIUS;
      }

      atmosphereOuterThreshold = radius * 1.45;
      atmosphereInnerThreshold = radius * 0.2;

      northPolePosition.set(0.0, 0.0, radius);
  }


  public double getRadius() {
    return radius;
  }


  public void setTextureUrl(URL url) {
    textureUrl = url;
  }


  public void setTextureFile(String textureFile) {
    textureUrl = Util.getResourceURL(textureFile);
  }


  public URL getTextureUrl() {
    return textureUrl;
  }
}
