package core;

import java.net.URL;

public class Util
{
  /**
   * Return the resource URL for named resource <resource>.
   * Return null if not found.
   * 
   * @param resource Name of the resource (texture file name, model file name, etc.)
   * @return URL of named resource, or null if not found.
   */
  public static URL getResourceURL(String resource)
  {
    // The lookup goes through the class loader, so names are relative to the classpath root, with
    // no leading slash.
    return Util.class.getClassLoader().getResource(resource);
  }

  /**
   * Return a new vector based on <vector>, but nudges by float <amount> in the
   * direction of <direction>.
   * 
   * @param vector Vector to nudge in <direction>.
   * @param direction Direction vector in which <vector> will be shifted or 'nudged.'
   * @param amount Magnitude of the nudge.
   * @return A new vector, nudged, based on input <vector>.
   */
  public static Vector3D nudge(Vector3D vector, Vector3D direction, float amount)
  {
    // Both inputs are cloned and left unchanged. Direction is not normalized, so direction (2, 0,
    // 0) with amount 0.5 shifts the vector by 1.
    Vector3D nudge = direction.clone();
    nudge.scale(amount);
    
    Vector3D out = vector.clone();
    out.add(nudge);
    
    return out;
  }
}
