/*
 * Serializes an arbitrary object as a named object map: it resolves the client class name,
 * collects property and field values, and passes both to the formatter's object serializer. The
 * first object of each concrete class is examined level by level up its superclass chain, using
 * getter-based properties or, failing that, declared fields. The Field and ObjectProperty entries
 * found are cached per class, and later objects of that class read their values through this list.
 * Externalizable objects skip all of this when the serializer supports them.
 */
package welmeto.writer;

import java.io.Externalizable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import welmeto.IORBConstants;
import welmeto.config.ORBConfig;
import welmeto.config.SerializationConfigHandler;
import welmeto.registry.ServiceRegistry;
import welmeto.types.Types;
import welmeto.util.CacheUtils;
import welmeto.util.ObjectInspector;
import welmeto.util.ObjectProperty;
import welmeto.util.ThreadContext;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * This class defines necessary methods to write objects 
 * according to the defined protocol. 
 */
class ObjectWriter implements IORBConstants, ITypeWriter
{
  private static ITypeWriter remoteReferenceWriter = new RemoteReferenceWriter();
  /**
   * Empty argument array for invoking cached getters.
   */
  private static Object[] NO_ARGS = new Object[]{};
  /**
   * True when java.beans.Introspector can be loaded; when false, every level is read through its
   * fields.
   */
  private static boolean canIntrospect = checkIntrospector();
  /**
   * Keyed by concrete class. Each list holds Field and ObjectProperty entries in the order found,
   * subclass levels first, and is shared across all instances and threads.
   */
  private static Hashtable introspectionCache = new Hashtable();
  /**
   * Read once when the class loads; supplies the prefix applied to every key in the value map.
   */
  private static SerializationConfigHandler serializationConfig = ORBConfig.getORBConfig().getSerializationConfig();

  public ObjectWriter()
  {
  }

  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    HashMap gettersMap;

    Class objectClass = object.getClass();
    String className = objectClass.getName();
    String mappedClientClassName = getClientClass( className );

    gettersMap = new HashMap();

    if( Log.isLogging( ILoggingConstants.DEBUG ) )
      Log.log( ILoggingConstants.DEBUG, "mappedClientClassName:" + mappedClientClassName );

    // When neither mapping gives a name, the reverse service-registry mapping is tried. The name
    // may still be null, and ObjectSerializer then writes an anonymous object map.
    if( mappedClientClassName == null )
    {
      mappedClientClassName = ServiceRegistry.getReverseMapping( className );
      if( Log.isLogging( ILoggingConstants.DEBUG ) )
      {
        Log.log( ILoggingConstants.DEBUG, "className:" + mappedClientClassName );
      }
    }

    if( object instanceof Externalizable && output.getObjectSerializer().supportsExternalizable() )
    {
      output.getObjectSerializer().writeExternalizableObject( mappedClientClassName, (Externalizable) object, output );
    }
    else
    {
      // On first sight of a class, gettersMap is filled during introspection; on later objects,
      // getPropertyValues rebuilds it from the cached list.
      if( introspectionCache.get( objectClass ) == null )
      {
        ArrayList propertiesAndFields = new ArrayList(); // ObjectProperty and Field objects

        // The walk stops at java.lang.Object, so Object's own members are never read.
        while( !( objectClass.getName().equals( Object.class.getName() ) ) )
        {
          // Introspection is used unless the object asks for direct field access; a level where it
          // reports zero properties falls back to reading fields.
          if( !( object instanceof IUseDirectFieldAccess ) && canIntrospect )
          {
            if( ObjectInspector.getObjectProperties( objectClass, object, gettersMap, propertiesAndFields, true ) == 0 )
            {
              gettersMap = serializeWithDFA( objectClass, object, mappedClientClassName, gettersMap, propertiesAndFields );
            }
          }
          else
          {
            gettersMap = serializeWithDFA( objectClass, object, mappedClientClassName, gettersMap, propertiesAndFields );
          }

          objectClass = objectClass.getSuperclass();

          // When the next superclass is ignored, it and every class above it are left out of both
          // the map and the cached list.
          if( MessageWriter.isIgnored( objectClass.getName() ) )
            break;
        }
        // Uses object.getClass() because objectClass has moved up the hierarchy by this point.
        introspectionCache.put( object.getClass(), propertiesAndFields );
      }
      else
      {
        ArrayList propertiesAndFields = (ArrayList) introspectionCache.get( objectClass );
        gettersMap = getPropertyValues( propertiesAndFields, object );
      }

      output.getObjectSerializer().writeObject( mappedClientClassName, gettersMap, output );
    }
  }

  /**
   * Reads one hierarchy level through its declared fields, adding each value to gettersMap under
   * its prefixed name and each accessor to propertiesAndFields. Transient fields are always
   * skipped.
   */
  private HashMap serializeWithDFA( Class objectClass, Object object, String mappedClientClassName, HashMap gettersMap, ArrayList propertiesAndFields )
  {
    boolean useDirectFieldAccess = object instanceof IUseDirectFieldAccess;

    // get all fields of this hierarchy level
    Field[] objectsFields = objectClass.getDeclaredFields();

    for( int i = 0; i < objectsFields.length; i++ )
    {
      // if field is transient - it is skipped from serialization
      if( Modifier.isTransient( objectsFields[ i ].getModifiers() ) )
        continue;

      String key = objectsFields[ i ].getName();
      // Static fields are included only when CacheUtils.cacheStaticField accepts the client class
      // name and the field name.
      boolean includeField = !Modifier.isStatic( objectsFields[ i ].getModifiers() ) || CacheUtils.cacheStaticField( mappedClientClassName, key );

      if( includeField )
      {
        try
        {
          int modifiers = objectsFields[ i ].getModifiers();
          // A getter takes precedence over reading the field, even under direct field access.
          Method getter = getGetterForField( objectsFields[ i ], objectClass );
          Object value = null;

          if( getter == null )
          {
            // Without a getter, a non-public field is read only if private-field serialization is
            // enabled or the object uses direct field access; otherwise it is skipped. Public
            // fields are read directly.
            if( ( !Modifier.isPublic( modifiers ) && ORBConfig.getORBConfig().getSerializationConfig().serializePrivateFields() ) || useDirectFieldAccess )
            {
              objectsFields[ i ].setAccessible( true );
            }
            else
            {
              if( !Modifier.isPublic( modifiers ) )
                continue;
            }

            value = objectsFields[ i ].get( object );
          }
          else
            value = getter.invoke( object );

          // A null value in a Number-typed field is sent as NaN, as on the cached path.
          if( value == null && Number.class.isAssignableFrom( objectsFields[ i ].getType() ) )
            value = Double.NaN;

          // Records the getter or the field for the cached path. An exception while reading leaves
          // the field out of both the list and the map.
          propertiesAndFields.add( getter == null ? objectsFields[ i ] : new ObjectProperty( key, getter ) );
          gettersMap.put( serializationConfig.getWithPrefix( key ), value );
        }
        catch( Exception e )
        {
          if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
            Log.log( ILoggingConstants.EXCEPTION, "error introspecting object's fields", e );
        }
      }
    }

    return gettersMap;
  }

  /**
   * Looks up a public getter, inherited ones included, named "is" for Boolean or boolean fields
   * and "get" otherwise, with the first letter upper-cased: count gives getCount, active gives
   * isActive. Returns null when there is none.
   */
  private Method getGetterForField( Field field, Class objectClass )
  {
    String fieldName = field.getName();
    Method getter = null;

    String prefix = ( field.getType() == Boolean.class || field.getType() == Boolean.TYPE ) ? "is" : "get";

    try
    {
      getter = objectClass.getMethod( prefix + fieldName.replaceFirst( "" + fieldName.charAt( 0 ), "" + Character.toUpperCase( fieldName.charAt( 0 ) ) ) );
    }
    catch( NoSuchMethodException e )
    {
      // ignore it this field does not have a getter
    }

    return getter;
  }

  public boolean isReferenceableType()
  {
    return true;
  }

  private static boolean checkIntrospector()
  {
    boolean can = false;
    try
    {
      Class.forName( "java.beans.Introspector" );
      can = true;
    }
    catch( Throwable t )
    {
    }

    return can;
  }

  /**
   * A per-thread property named "clientMapping_" followed by the server class name overrides the
   * Types mapping.
   */
  protected String getClientClass( String serverClass )
  {
    String clientClassName = (String) ThreadContext.getProperties().get( "clientMapping_" + serverClass );
    return clientClassName == null ? Types.getMappedClientClass( serverClass ) : clientClassName;
  }

  /**
   * Fields are made accessible here without the config checks, because only fields that passed
   * those checks were cached. A field or getter that throws is left out of the map, and null
   * Number values become NaN as on the first path.
   */
  private HashMap getPropertyValues( ArrayList list, Object object )
  {
    HashMap map = new HashMap();
    int length = list.size();

    for( int i = 0; i < length; i++ )
    {
      Object property = list.get( i );

      if( property instanceof Field )
      {
        Field field = (Field) property;
        String fieldName = serializationConfig.getWithPrefix( field.getName() );

        try
        {
          field.setAccessible( true );

          Object value = field.get( object );

          if( value == null && Number.class.isAssignableFrom( field.getType() ) )
            value = Double.NaN;

          map.put( fieldName, value );
        }
        catch( Throwable e )
        {
          // field access error
        }
      }
      else
        try
        {
          ObjectProperty objectProperty = (ObjectProperty) property;
          String propName = serializationConfig.getWithPrefix( objectProperty.name );
          Method readMethod = objectProperty.readMethod;
          Object value = readMethod.invoke( object, NO_ARGS );
          if( value == null && Number.class.isAssignableFrom( readMethod.getReturnType() ) )
            value = Double.NaN;
          map.put( propName, value );
        }
        catch( Exception e )
        {
          // property access error
        }
    }

    return map;
  }
}
