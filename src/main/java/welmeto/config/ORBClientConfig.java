/*
 * Client-side configuration singleton: init creates the shared services, then the logging,
 * class-mapping, object-factory, abstract-mapping and serialization handlers, and installs the
 * defaults of four of them; saving is refused.
 */
package welmeto.config;

import java.io.IOException;

import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public final class ORBClientConfig extends ORBConfig
{
  private ORBClientConfig() throws Exception
  {
    try
    {
      // Published before init so code that init runs sees this instance through the shared field.
      singleton = this;

      init();
    }
    catch( Throwable e )
    {
      e.printStackTrace();
      // Only the message is kept in the rethrown exception; the stack trace is printed above.
      throw new RuntimeException( e.getMessage() );
    }
  }

  @Override
  void init() throws Exception
  {
    super.init();

    // Uses the shared LoggingConfig instance rather than creating a new one.
    loggingConfig = LoggingConfig.getInstance();
    classMappingConfig = new ClassMappingConfig();
    objectFactoryConfig = new ObjectFactoryConfig();
    abstractMappingsConfig = new AbstractMappingsConfig();
    serializationConfig = new SerializationConfigHandler();

    loggingConfig.setupDefault();
    classMappingConfig.setupDefault();
    abstractMappingsConfig.setupDefault();
    objectFactoryConfig.setupDefault();
  }

  public static ORBConfig getORBConfig()
  {
    if( singleton == null )
    {
      try
      {
        singleton = new ORBClientConfig();
      }
      catch( Exception e )
      {
        // the half-built instance set during init is not kept
        singleton = null;

        if ( Log.isLogging( ILoggingConstants.ERROR ) )
          Log.log( ILoggingConstants.ERROR, "Error initializing WelmeTo configuration", e );
      }
    }

    return singleton;
  }

  @Override
  public void saveConfig() throws IOException
  {
    throw new IllegalStateException( "Try to call saveConfig method on ORBClientConfig" );
  }

}
