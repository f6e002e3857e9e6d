package welmeto.util;

import java.util.Hashtable;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;
import welmeto.types.Types;

/**
 * Registry of object factories by class name. A class with no registered factory is created
 * through its no-arg constructor; an interface or abstract class through its configured abstract
 * class mapping.
 */
public class ObjectFactories
{
  private static Hashtable<String, IServiceObjectFactory> serviceFactories = new Hashtable<String, IServiceObjectFactory>();
  private static Hashtable<String, IArgumentObjectFactory> argumentFactories = new Hashtable<String, IArgumentObjectFactory>();

  public ObjectFactories()
  {
  }

  public static void addServiceObjectFactory( String className, IServiceObjectFactory factory )
  {
    serviceFactories.put( className, factory );
  }

  public static void addArgumentObjectFactory( String className, IArgumentObjectFactory factory )
  {
    argumentFactories.put( className, factory );
  }

  public static void removeServiceFactoryMapping( String className )
  {
    serviceFactories.remove( className );
  }

  public static void removeArgumentFactoryMapping( String className )
  {
    argumentFactories.remove( className );
  }

  public static IArgumentObjectFactory getArgumentObjectFactory( String className )
  {
    return argumentFactories.get( className );
  }

  /**
   * The object made by the service factory registered for the name, else a new instance of the
   * named class.
   */
  public static Object createServiceObject( String className ) throws ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    IServiceObjectFactory factory = serviceFactories.get( className );

    if( factory != null )
      return factory.createObject();

    return newInstance( ClassLoaders.loadClass( className ) );
  }

  public static Object createServiceObject( Class clazz ) throws AdaptingException
  {
    IServiceObjectFactory factory = serviceFactories.get( clazz.getName() );

    if( factory != null )
      return factory.createObject();

    try
    {
      return newInstance( clazz );
    }
    catch( Exception e )
    {
      throw new AdaptingException( "unable to create an instance of " + clazz.getName() + ": " + e );
    }
  }

  /**
   * Null when no argument factory is registered for the class, so the caller builds the object
   * itself.
   */
  public static Object createArgumentObject( String className, IAdaptingType argument ) throws AdaptingException
  {
    IArgumentObjectFactory factory = argumentFactories.get( className );

    if( factory == null )
      return null;

    return factory.createObject( argument );
  }

  private static Object newInstance( Class clazz ) throws InstantiationException, IllegalAccessException
  {
    Class mapped = Types.getAbstractClassMapping( clazz );

    if( mapped != null )
      clazz = mapped;

    try
    {
      return clazz.getDeclaredConstructor().newInstance();
    }
    catch( NoSuchMethodException e )
    {
      throw new InstantiationException( clazz.getName() + " has no no-arg constructor" );
    }
    catch( java.lang.reflect.InvocationTargetException e )
    {
      throw new InstantiationException( clazz.getName() + " constructor failed: " + e.getCause() );
    }
  }
}
