package core;

/**
 * An Orientation object represents a set of 3 orthogonal Vector3D orientation axes, attached
 * to an object in space. Rotations perform yaw, pitch, and roll operations, changing the
 * relative rotation of the 3 axes, but maintaining their orthogonality.
 */
public class Orientation
{
  /** Index to right vector. */
  public static final int ORIENTATION_RIGHT_AXIS = 0;
  
  /** Index to up vector. */
  public static final int ORIENTATION_UP_AXIS = 1;
  
  /** Index to front vector. */
  public static final int ORIENTATION_FRONT_AXIS = 2;
  
  /** 1 degree, in radians. */
  private static final double PI_180 = 0.017453292519943295;
  
  private static final double ONE_HALF = 0.5;

  /** Orientation axis. */
  private Vector3D right = new Vector3D();
  
  /** Orientation axis. */
  private Vector3D up = new Vector3D();
  
  /** Orientation axis. */
  private Vector3D front = new Vector3D();

  /**
   * Create a new Orientation object. The 3 Orientation axes will be equal to the
   * axes of the global coordinate system (center of Earth at Origin).
   */
  public Orientation()
  {
    setIdentity();
  }

  /**
   * Create a new Orientation object, with its 3 orientation axes set explicitly to
   * <r>, <u>, and <f>.
   * 
   * @param r Right axis.
   * @param u Up axis.
   * @param f Forward axis.
   */
  public Orientation(Vector3D r, Vector3D u, Vector3D f)
  {
    right.set(r);
    up.set(u);
    front.set(f);
  }

  /**
   * Set the object's orientation axes to equal the global coordinate system axes
   * (If the world center is at Earth's center, then identity orientation is axes
   * pointing East, up, and North).
   */
  public void setIdentity()
  {
    right.set(1.0, 0.0, 0.0);
    up.set(0.0, 1.0, 0.0);
    front.set(0.0, 0.0, 1.0);
  }

  /**
   * @param newOrientation Orientation axes.
   */
  public void set(Orientation newOrientation)
  {
    right.set(newOrientation.right);
    up.set(newOrientation.up);
    front.set(newOrientation.front);
  }
  
  /** 
   * Set Orientation axes.
   * 
   * @param r Right direction axis.
   * @param u Up direction axis.
   * @param f Front direction axis.
   */
  public void set(Vector3D r, Vector3D u, Vector3D f)
  {
    right.set(r);
    up.set(u);
    front.set(f);
  }
  
  /**
   * Set the Orientation components (rows) directly.
   * 
   * @param r Right axis.
   * @param u Up axis.
   * @param f Forward axis.
   */
  public void setComponents(Vector3D r, Vector3D u, Vector3D f)
  {
    right.set(r);
    up.set(u);
    front.set(f);
  }

  /**
   * Rotate the orientation axes about its up axis, such that the front axis
   * turns toward the right.
   * 
   * @param angle Rotation angle, in degrees.
   */
  public void yaw(double angle)
  {
    // The angle is in degrees. At 90, s is 1 and c is 0, so front becomes the old right and right
    // becomes the negated old front.
    double r = angle * PI_180;
    double s = Math.sin(r);
    double c = Math.cos(r);
    
    Vector3D cosineFront = new Vector3D();
    Vector3D cosineRight = new Vector3D();
    Vector3D sineFront = new Vector3D();
    Vector3D sineRight = new Vector3D();
    
    // All four scaled copies come from the old axes before front is reassigned, so the right
    // update below still uses the unrotated front.
    cosineFront.setToScaled(front, c);
    cosineRight.setToScaled(right, c);
    sineFront.setToScaled(front, s);
    sineRight.setToScaled(right, s);
    
    // Front and right are transformed, up remains constant.
    front.setToSum(cosineFront, sineRight);
    // No renormalization follows, unlike rotateAboutVector. Over many calls the axes stay
    // orthonormal only up to rounding.
    right.setToDifference(cosineRight, sineFront);
  }

  /**
   * Rotate the orientation axes about its right axis, such that the up axis
   * turns toward the front axis.
   * 
   * @param angle Rotation angle, in degrees.
   */
  public void pitch(double angle)
  {
    // At 90 degrees, up becomes the old front and front becomes the negated old up. Right is
    // untouched.
    double r = angle * PI_180;
    double s = Math.sin(r);
    double c = Math.cos(r);
    
    Vector3D cosineUp = new Vector3D();
    Vector3D cosineFront = new Vector3D();
    Vector3D sineUp = new Vector3D();
    Vector3D sineFront = new Vector3D();
    
    cosineUp.setToScaled(up, c);
    cosineFront.setToScaled(front, c);
    sineUp.setToScaled(up, s);
    sineFront.setToScaled(front, s);
    
    // Up and front are transformed, but not right.
    up.setToSum(cosineUp, sineFront);
    front.setToDifference(cosineFront, sineUp);
  }

  /**
   * Roll the orientation axes about its front axis, such that the up axis
   * turns toward the right axis.
   * 
   * @param angle Rotation angle, in degrees.
   */
  public void roll(double angle)
  {
    // At 90 degrees, up becomes the old right and right becomes the negated old up. Front is
    // untouched.
    double r = angle * PI_180;
    double s = Math.sin(r);
    double c = Math.cos(r);
    
    Vector3D cosineUp = new Vector3D();
    Vector3D cosineRight = new Vector3D();
    Vector3D sineUp = new Vector3D();
    Vector3D sineRight = new Vector3D();
    
    cosineUp.setToScaled(up, c);
    cosineRight.setToScaled(right, c);
    sineUp.setToScaled(up, s);
    sineRight.setToScaled(right, s);
    
    // Right and up are transformed, front remains constant.
    up.setToSum(cosineUp, sineRight);
    right.setToDifference(cosineRight, sineUp);
  }

  /**
   * Rotate the 3 orientation axes about the vector <rotationVector> by an amount
   * function of the magnitude of <rotationVector>.
   * 
   * @param rotationVector Rotation axis (angle = magnitude).
   */
  public void previousRotateAboutVector(Vector3D rotationVector)
  {
    // Adding w x v is a first-order rotation step in which |w| acts as a small angle in radians.
    // It also lengthens each axis, which the renormalization below undoes.
    Vector3D rightCross = new Vector3D();
    Vector3D upCross = new Vector3D();
    Vector3D frontCross = new Vector3D();
    
    // Rotation axes are a little skewed because of discretizing the continuous rotation
    // transform.
    rightCross.setToCross(rotationVector, right);
    upCross.setToCross(rotationVector, up);
    frontCross.setToCross(rotationVector, front);
    
    right.add(rightCross);
    up.add(upCross);
    front.add(frontCross);
    
    // Correct skewing that developed.
    orthogonalizeAndNormalize();
  }

  /**
   * Rotate the 3 orientation axes about the vector <rotationVector> by an amount
   * function of the magnitude of <rotationVector>.
   * 
   * @param rotationVector Rotation axis (angle = magnitude).
   */
  public void rotateAboutVector(Vector3D rotationVector)
  { 
    // The magnitude is the angle in degrees (see the PI_180 scaling below). A zero vector leaves
    // the orientation unchanged and avoids dividing by zero.
    double length = rotationVector.length();
    if (length > 0.0)
    {
      Vector3D rotationNormal = new Vector3D();
      
      // Normalize the rotation vector.
      rotationNormal.setToScaled(rotationVector, 1.0 / length);
      
      // Ultra-cool rotation equation:

      // v2 = v1 +
      //      e x sin(theta) +
      //      (e x (e x v1)) * (1 - cos(theta))

      Vector3D upSin = new Vector3D();
      Vector3D frontSin = new Vector3D();
      Vector3D upCos = new Vector3D();
      Vector3D frontCos = new Vector3D();

      // Only up and front are rotated here. Right is rebuilt from them by
      // orthogonalizeAndNormalize.
      upSin.setToCross(rotationNormal, up);
      frontSin.setToCross(rotationNormal, front);
      // For unit e, (e x v) x e equals -(e x (e x v)), so scaling it by cos - 1 gives the (1 -
      // cos(theta)) term above.
      upCos.setToCross(upSin, rotationNormal);
      frontCos.setToCross(frontSin, rotationNormal);

      double radian = length * PI_180;
      double sine = Math.sin(radian);
      double cosine = Math.cos(radian) - 1.0;      
  
      // Component 2.
      up.addScaled(upCos, cosine);
      // Both terms were computed from the unrotated axes, so applying component 2 before component
      // 1 gives the same result.
      front.addScaled(frontCos, cosine);
  
      // Component 1.
      up.addScaled(upSin, sine);
      front.addScaled(frontSin, sine);

      // Correct skewing that developed.
      orthogonalizeAndNormalize();
    }
  }

  /**
   * Force orientation axes to a set of orthonormal vectors (using the front axis
   * vector as an anchor).
   */
  private void orthogonalizeAndNormalize()
  {
  	// Set the right vector to the cross-product of the up and front vector, as forceAxisInDirection does.
    right.setToCross(up, front);
    // Front keeps its direction, up is made perpendicular to it, and right follows from both. Up
    // and front must not be parallel, or this cross product is zero.
    right.normalize();

    up.setToCross(front, right);
    up.normalize();

    // Right and up are already unit and orthogonal, so this only clears rounding in front's length
    // and angle.
    front.setToCross(right, up);
    front.normalize();
  }

  /**
   * Reorient this object's local axes so that the right (0), up (1), or front (2) local axis
   * best matches the global vector <direction>.
   * 
   * @param whichAxis Constant index of axis to nudge toward <direction>. The
   * constants are defined in Orientation as ORIENTATION_UP_AXIS, ORIENTATION_RIGHT_AXIS, and
   * ORIENTATION_FRONT_AXIS.
   * @param direction A direction vector reference, to which <whichAxis> is being nudged.
   * @param forceAmount A value [0, 1] where 0 = no operation, and 1 = full reorientation towards
   * <direction>.
   */
  public void forceAxisInDirection(int whichAxis, Vector3D direction, double forceAmount)
  {
    // An unrecognized axis index leaves the orientation unchanged. The chosen axis moves linearly
    // toward direction and is renormalized: forceAmount 1 sets it to direction's unit vector, and
    // 0 only renormalizes it.
    Vector3D diff = new Vector3D();
    
    // Right axis.
    if (whichAxis == ORIENTATION_RIGHT_AXIS)
    {
      diff.setToDifference(direction, right);
      right.addScaled(diff, forceAmount);
      right.normalize();
      
      up.setToCrossProduct(front, right);
      up.normalize();
      
      // Right and up are unit length and orthogonal here, so this product needs no normalize.
      front.setToCrossProduct(right, up);
    }
    
    // Up axis.
    else if (whichAxis == ORIENTATION_UP_AXIS)
    {
      // Change the up axis to point more toward <direction>.
      diff.setToDifference(direction, up);
      up.addScaled(diff, forceAmount);
      up.normalize();
      
      front.setToCrossProduct(right, up);
      front.normalize();
    
      // Up and front are unit length and orthogonal here, so no normalize is needed.
      right.setToCrossProduct(up, front);
    }
    
    // Front axis.
    else if (whichAxis == ORIENTATION_FRONT_AXIS)
    {
      diff.setToDifference(direction, front);
      front.addScaled(diff, forceAmount);
      front.normalize();
      
      right.setToCrossProduct(up, front);
      right.normalize();
      
      // Front and right are unit length and orthogonal here, so no normalize is needed.
      up.setToCrossProduct(front, right);
    }
  }

  /**
   * @return This object's up orientation axis.
   */
  public Vector3D getUpDirection()
  {
    // This returns the internal vector, as do the right and front getters, so changing it changes
    // this orientation.
    return up;
  }

  /**
   * @return This object's right orientation axis.
   */
  public Vector3D getRightDirection()
  {
    return right;
  }

  /**
   * @return A new vector opposite to this object's right orientation axis.
   */
  public Vector3D getLeftDirection()
  {
    Vector3D left = new Vector3D(right);
    left.scale(-1.0);
    return left;
  }

  /**
   * @return This object's front orientation axis.
   */
  public Vector3D getFrontDirection()
  {
    return front;
  }
  
  /**
   * @return A clone of this Orientation object, containing no references to its
   * internal values.
   */
  @Override
  public Orientation clone()
  {
    return new Orientation(right.clone(), up.clone(), front.clone());
  }
}
