package welmeto.util;

public class CacheUtils
{
  /**
   * Static fields travel only with objects that have a client class name; an anonymous object
   * (null class name) leaves them out.
   */
  public static boolean cacheStaticField( String className, String fieldName )
  {
    return className != null;
  }
}
