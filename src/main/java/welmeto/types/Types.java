package welmeto.types;

import java.util.Hashtable;

import welmeto.util.ClassLoaders;

/**
 * Two-way registry between client class names and server classes, plus the concrete classes
 * that stand for interfaces and abstract classes when an object must be created.
 */
public class Types
{
  private static Hashtable<String, Class> clientToServer = new Hashtable<String, Class>();
  private static Hashtable<String, String> serverToClient = new Hashtable<String, String>();
  private static Hashtable<Class, Class> abstractMappings = new Hashtable<Class, Class>();

  public Types()
  {
  }

  /**
   * The server class mapped to the client class name, or null.
   */
  public static Class getMappedServerClass( String clientClass )
  {
    return clientClass == null ? null : clientToServer.get( clientClass );
  }

  /**
   * Maps the client name to the server class and the server class back to the client name.
   */
  public static void addClientClassMapping( String clientClass, Class serverClass )
  {
    clientToServer.put( clientClass, serverClass );
    serverToClient.put( serverClass.getName(), clientClass );
  }

  public static void removeClientClassMapping( String clientClass, Class serverClass )
  {
    if( serverClass.equals( clientToServer.get( clientClass ) ) )
      clientToServer.remove( clientClass );

    if( clientClass.equals( serverToClient.get( serverClass.getName() ) ) )
      serverToClient.remove( serverClass.getName() );
  }

  /**
   * Sets only the direction used when writing: the server class is sent under the client name.
   */
  public static void addServerClassMapping( String clientClass, Class serverClass )
  {
    serverToClient.put( serverClass.getName(), clientClass );
  }

  /**
   * The client class name the server class is sent under, or null.
   */
  public static String getMappedClientClass( String serverClassName )
  {
    return serverClassName == null ? null : serverToClient.get( serverClassName );
  }

  /**
   * The mapped server class, else the class of that name when it loads here, else null.
   */
  public static Class getServerTypeForClientClass( String clientClass )
  {
    Class mapped = getMappedServerClass( clientClass );

    if( mapped != null || clientClass == null || clientClass.length() == 0 )
      return mapped;

    try
    {
      return ClassLoaders.loadClass( clientClass );
    }
    catch( Throwable e )
    {
      return null;
    }
  }

  public static void addAbstractClassMapping( Class abstractClass, Class mappedClass )
  {
    abstractMappings.put( abstractClass, mappedClass );
  }

  public static void removeAbstractClassMapping( Class abstractClass, Class mappedClass )
  {
    if( mappedClass.equals( abstractMappings.get( abstractClass ) ) )
      abstractMappings.remove( abstractClass );
  }

  /**
   * The concrete class created for an interface or abstract class, or null.
   */
  public static Class getAbstractClassMapping( Class abstractClass )
  {
    return abstractMappings.get( abstractClass );
  }
}
