/*
 * Wraps a decoded value together with the type name the sender attached to it. At construction the
 * name is looked up in Types to find a mapped server class. When a mapped class exists,
 * defaultAdapt, adapt and canAdaptTo aim at it, and they fall back to the wrapped value's own
 * adaptation when no mapping applies. When the wrapped value supports caching, a ReferenceCache is
 * passed through to it so shared references are adapted once. The wrapper stores the sender's type
 * name under ORBConstants.WELMETO_TYPE_NAME in unmapped map results and in AnonymousObject
 * properties, so the name survives adaptation.
 */
package welmeto.reader;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import welmeto.ORBConstants;
import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;
import welmeto.types.ICacheableAdaptingType;
import welmeto.types.Types;
import welmeto.util.ClassLoaders;
import welmeto.util.ObjectFactories;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class NamedObject implements Serializable, ICacheableAdaptingType
{
  private static final long serialVersionUID = 1L;
  private IAdaptingType typedObject;
  private String objectName;
  /**
   * Null when no server class is mapped for objectName. It can be replaced later through
   * setDefaultType.
   */
  private Class mappedClass;

  public String getObjectName()
  {
    return objectName;
  }

  public IAdaptingType getTypedObject()
  {
    return typedObject;
  }

  public NamedObject( String name, IAdaptingType typedObject )
  {
    this.typedObject = typedObject;
    this.objectName = name;
    mappedClass = Types.getServerTypeForClientClass( name );
  }

  public Class getDefaultType()
  {
    // Prefers the mapped class. Otherwise it reports whatever default the wrapped value gives.
    return mappedClass != null ? mappedClass : typedObject.getDefaultType();
  }

  public void setDefaultType( Class mappedClass )
  {
    this.mappedClass = mappedClass;
  }

  public Object defaultAdapt()
  {
    return defaultAdapt( ReferenceCache.getInstance() );
  }

  /**
   * With a mapping it adapts to that class; without one it uses the wrapped value's default form.
   */
  public Object defaultAdapt( ReferenceCache cache )
  {
    if( Log.isLogging( ILoggingConstants.DEBUG ) )
      Log.log( ILoggingConstants.DEBUG, "defaultAdapt " + typedObject );

    Object result;

    if( mappedClass != null )
    {
      try
      {
        if( typedObject instanceof ICacheableAdaptingType )
          result = ( (ICacheableAdaptingType)typedObject ).adapt( mappedClass, cache );
        else
          result = typedObject.adapt( mappedClass );
      }
      catch( AdaptingException e )
      {
        if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
          Log.log( ILoggingConstants.EXCEPTION, "Unable to adapt named object to the mapped class. Client side class name - " +
                                                                             objectName + ". Server side mapping - " + mappedClass.getName(), e );
        // The fallback result is produced without the cache and without the type name being added.
        result = typedObject.defaultAdapt();
      }
    }
    else
    {
      if( typedObject instanceof ICacheableAdaptingType )
        result = ((ICacheableAdaptingType) typedObject).defaultAdapt( cache );
      else
        result = typedObject.defaultAdapt();
      
      // An unmapped object whose default form is a Map gets the sender's type name stored under
      // the WELMETO_TYPE_NAME key, so callers can still tell its type.
      if( result instanceof Map )
        ((Map) result).put( ORBConstants.WELMETO_TYPE_NAME, objectName );
    }

    return result;
  }

  public Object adapt( Type type ) throws AdaptingException
  {
    return adapt( type, ReferenceCache.getInstance() );
  }

  /**
   * Checks run in order: a request for any adapting type returns this wrapper itself. With a
   * mapping, a request for NamedObject or a subclass also returns the wrapper. A request for a
   * supertype of the mapped class adapts to the mapped class. Everything else is delegated to the
   * wrapped value.
   */
  public Object adapt( Type type, ReferenceCache cache ) throws AdaptingException
  {
    final String logPrefix = "Adapting NamedObject to ";
    if( Log.isLogging( ILoggingConstants.DEBUG ) )
      Log.log( ILoggingConstants.DEBUG, logPrefix + type + ". Mapped class is " +
                                                  mappedClass + ". Object name - " + objectName );

    if( type instanceof Class )
    {
      if( IAdaptingType.class.isAssignableFrom( (Class) type ) )
        return this;

      if( mappedClass != null )
      {
        if( getClass().isAssignableFrom( (Class) type) )
          return this;

        // For example, with a mapped class Foo, a request for Object.class is satisfied by
        // adapting to Foo rather than to a plain Object.
        if( ( (Class)type ).isAssignableFrom( mappedClass ) )
          return typedObject instanceof ICacheableAdaptingType ?
                  ( (ICacheableAdaptingType) typedObject ).adapt( mappedClass, cache ) : typedObject.adapt( mappedClass );
      }
    }

    // This writes into the wrapped object's own property map, so the type name stays there for
    // every later use of that same object.
    if( typedObject instanceof AnonymousObject && objectName != null )
      ( (AnonymousObject) typedObject ).getProperties().put( ORBConstants.WELMETO_TYPE_NAME, objectName );

    return typedObject instanceof ICacheableAdaptingType ?
            ( (ICacheableAdaptingType) typedObject ).adapt( type, cache ) : typedObject.adapt( type );
  }

  /**
   * Generic types are judged by their raw type. Wildcards, type variables and generic arrays give
   * false. Any other plain class is accepted unless one of the checks below says no.
   */
  public boolean canAdaptTo( Type type )
  {
    boolean result = true;

    if( type instanceof ParameterizedType )
    {
      result = canAdaptTo( ( (ParameterizedType) type ).getRawType() );
    }
    else  if (type instanceof Class)
    {
      Class cls = (Class) type;

      if(  mappedClass != null )
      {
        // With a mapping, the answer is whether cls is the mapped class or one of its supertypes.
        result = cls.isInterface() || Modifier.isAbstract( cls.getModifiers() ) ?
                cls.isAssignableFrom( mappedClass ) : cls.isAssignableFrom( mappedClass );
      }
      else if( !cls.getName().equals( objectName ) && !typedObject.canAdaptTo( cls ) )
      {
         try
         {
           // The class named by the sender must be cls itself or a supertype of cls. For example,
           // a value named for an interface can be adapted to one of its implementing classes.
           result = ClassLoaders.loadClass( objectName ).isAssignableFrom( cls );
         }
         catch( Exception e )
         {
           // If the named class cannot be loaded, the value is still accepted when an argument
           // object factory is registered for the requested class.
           if( ObjectFactories.getArgumentObjectFactory( cls.getName() ) == null )
            result = false;
         }
      }
    }
    else
      result = false;

    return result;
  }
}
