/*
 * Holds the process-wide configuration object and the services made in init: data services,
 * service registry, type mapper, object factories and a property table. On first use getORBConfig
 * picks the server class when it can be loaded, otherwise the client class, and calls that class's
 * static getORBConfig reflectively. The static section getters read through the singleton, so they
 * need that call to have succeeded first.
 */
package welmeto.config;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import welmeto.registry.ServiceRegistry;
import welmeto.types.Types;
import welmeto.util.ObjectFactories;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.v3types.core.DataServices;

public abstract class ORBConfig implements IConfigConstants
{
  /**
   * volatile makes a newly assigned instance visible to other threads.
   */
  protected static volatile ORBConfig singleton;
  protected Hashtable<String, Object> properties;
  private volatile ObjectFactories objectFactories;
  private volatile DataServices dataServices;
  private volatile ServiceRegistry serviceRegistry;
  private volatile Types typeMapper;
  protected LoggingConfig loggingConfig;
  protected ClassMappingConfig classMappingConfig;
  protected ObjectFactoryConfig objectFactoryConfig;
  protected AbstractMappingsConfig abstractMappingsConfig;
  protected SerializationConfigHandler serializationConfig;

  /**
   * Subclasses call this first and then add their own handlers on top.
   */
  void init() throws Exception
  {
    dataServices = new DataServices();
    serviceRegistry = new ServiceRegistry();
    typeMapper = new Types();
    objectFactories = new ObjectFactories();
    properties = new Hashtable<String, Object>();
  }

  public static ORBConfig getORBConfig()
  {
    if ( singleton == null )
    {
      try
      {
        // The chosen class's own static getORBConfig builds the instance; any failure is logged
        // and null is returned.
        singleton = (ORBConfig) ORBConfig.getORBConfigClass().getMethod( "getORBConfig" ).invoke( null, new Object[]{} );
      }
      catch( Exception e )
      {
        if ( Log.isLogging( ILoggingConstants.ERROR ) )
        {
          Log.log( ILoggingConstants.ERROR, "Error initializing WelmeTo configuration", e );
        }
      }
    }

    return singleton;
  }

  public Object getProperty( String propertyName )
  {
    return properties.get( propertyName );
  }

  /**
   * Appends only when the property already holds a List; returns false when it is absent or not a
   * List, otherwise the result of List.add.
   */
  public boolean addPropertyValue( String propertyName, Object propertyValue )
  {
    final Object value = properties.get( propertyName );
    //noinspection unchecked
    return value instanceof List && ( (List) value ).add( propertyValue );
  }

  public Types getTypeMapper()
  {
    return typeMapper;
  }

  public static LoggingConfig getLoggingConfig()
  {
    return singleton.loggingConfig;
  }

  public static ClassMappingConfig getClassMappingConfig()
  {
    return singleton.classMappingConfig;
  }

  public static ObjectFactoryConfig getObjectFactoryConfig()
  {
    return singleton.objectFactoryConfig;
  }

  public static AbstractMappingsConfig getAbstractMappingsConfig()
  {
    return singleton.abstractMappingsConfig;
  }

  public SerializationConfigHandler getSerializationConfig()
  {
    return singleton.serializationConfig;
  }

  public DataServices getDataServices()
  {
    return dataServices;
  }

  public ServiceRegistry getServiceRegistry()
  {
    return serviceRegistry;
  }

  public ObjectFactories getObjectFactories()
  {
    return objectFactories;
  }

  public abstract void saveConfig() throws IOException;

  /**
   * Any Throwable, such as ClassNotFoundException when the server class is absent, falls back to
   * the client class.
   */
  public static Class getORBConfigClass()
  {
    try
    {
      return Class.forName( "welmeto.config.ORBServerConfig" );
    }
    catch( Throwable e )
    {
      return ORBClientConfig.class;
    }
  }
}
