package welmeto.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import welmeto.config.ORBConfig;
import welmeto.config.SerializationConfigHandler;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class ObjectInspector
{
  /**
   * Reads the bean properties declared at one level of the class hierarchy. Each readable property
   * is put into gettersMap under its name with the configured keyword prefix, and, when
   * addToList is set, recorded as an ObjectProperty in propertiesAndFields. Returns how many
   * properties the level has.
   */
  public static int getObjectProperties( Class level, Object obj, HashMap gettersMap, ArrayList propertiesAndFields, boolean addToList )
  {
    BeanInfo beanInfo;

    try
    {
      beanInfo = Introspector.getBeanInfo( level, level.getSuperclass() );
    }
    catch( IntrospectionException e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, "unable to introspect " + level.getName(), e );

      return 0;
    }

    SerializationConfigHandler serializationConfig = ORBConfig.getORBConfig().getSerializationConfig();
    PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
    int count = 0;

    for( int i = 0; i < descriptors.length; i++ )
    {
      Method readMethod = descriptors[ i ].getReadMethod();

      if( readMethod == null )
        continue;

      try
      {
        Object value = readMethod.invoke( obj );

        // as in ObjectWriter's cached path, a null Number is sent as NaN
        if( value == null && Number.class.isAssignableFrom( readMethod.getReturnType() ) )
          value = Double.NaN;

        gettersMap.put( serializationConfig.getWithPrefix( descriptors[ i ].getName() ), value );

        if( addToList )
          propertiesAndFields.add( new ObjectProperty( descriptors[ i ].getName(), readMethod ) );

        count++;
      }
      catch( Exception e )
      {
        if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
          Log.log( ILoggingConstants.EXCEPTION, "unable to read property " + descriptors[ i ].getName(), e );
      }
    }

    return count;
  }
}
