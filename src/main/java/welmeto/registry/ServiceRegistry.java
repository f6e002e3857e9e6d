package welmeto.registry;

import java.util.Hashtable;

/**
 * Destination name to service class name mappings. A mapping of "*" means the message's source
 * names the service.
 */
public class ServiceRegistry
{
  private static Hashtable<String, String> mappings = new Hashtable<String, String>();

  public ServiceRegistry()
  {
  }

  public static void addMapping( String destination, String serviceClass )
  {
    mappings.put( destination, serviceClass );
  }

  /**
   * The service mapped to the destination; an unmapped destination names the service itself.
   */
  public static String getMapping( String destination )
  {
    String mapping = destination == null ? null : mappings.get( destination );
    return mapping != null ? mapping : destination;
  }

  /**
   * The destination a service class is mapped under, or null.
   */
  public static String getReverseMapping( String serverClass )
  {
    for( java.util.Map.Entry<String, String> entry : mappings.entrySet() )
      if( entry.getValue().equals( serverClass ) )
        return entry.getKey();

    return null;
  }
}
