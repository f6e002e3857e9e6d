/*
 * Holds property values read from a stream under their names, and converts them on request into a
 * plain HashMap, a typed Map, or an instance of a requested class whose setters and fields are
 * filled from those values. Nested values that are themselves adapting types are converted
 * recursively. A ReferenceCache shared through one conversion records each result before its
 * properties are filled, so cyclic or shared references resolve to the same object. Creation is
 * tried through argument factories first and then through service-object creation, and bean
 * setters run before direct field writes.
 */
package welmeto.reader;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import welmeto.exceptions.AdaptingException;
import welmeto.service.MapToProperty;
import welmeto.types.IAdaptingType;
import welmeto.types.ICacheableAdaptingType;
import welmeto.util.ClassLoaders;
import welmeto.util.ObjectFactories;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.util.reflect.TypeUtils;
import welmeto.writer.IUseDirectFieldAccess;

public class AnonymousObject implements Serializable, ICacheableAdaptingType, ILoggingConstants
{
  private static final long serialVersionUID = 1L;
  private static transient Class stringClass = String.class;
  private static transient Class mapClass = Map.class;
  private static transient Class IADAPTING_TYPE = IAdaptingType.class;

  private transient Class defaultType = HashMap.class;
  /**
   * Keys are property names and values are either plain objects or adapting types still to be
   * converted; adaptToGeneric casts the keys to String.
   */
  public HashMap properties;
  /**
   * Reflective handle to Introspector.getBeanInfo; if the lookup in the static block fails it
   * stays null, setFieldsAsBean then sets nothing, and every property goes through
   * setFieldsDirect.
   */
  private static Method getBeanInfo = null;

  static
  {
    try
    {
      getBeanInfo = ClassLoaders.loadClass( "java.beans.Introspector" ).getMethod( "getBeanInfo", new Class[]{ Class.class } );
    }
    catch( Throwable t )
    {
    }
  }

  public AnonymousObject()
  {
  }

  public AnonymousObject( HashMap properties )
  {
    this.properties = properties;
  }

  public Class getDefaultType()
  {
    return defaultType;
  }

  public void setDefaultType( Class defaultType )
  {
    this.defaultType = defaultType;
  }

  public Object defaultAdapt()
  {
    return defaultAdapt( ReferenceCache.getInstance() );
  }

  @SuppressWarnings( "unchecked" )
  public Object defaultAdapt( ReferenceCache cache )
  {
    // A second visit to this object within the same cache returns the map already built, which
    // ends recursion on cyclic graphs.
    if( cache.hasObject( this ) )
      return cache.getObject( this );
    else
    {
      Map map = new HashMap();
      // The map is registered before it is filled so that a nested value referring back to this
      // object finds it in the cache instead of recursing again.
      cache.addObject( this, map );

      for( Iterator iterator = properties.keySet().iterator(); iterator.hasNext(); )
      {
        Object name = iterator.next();
        Object value = properties.get( name );
        if( value != null )
        {
          // An adapting value already in the cache reuses its result; a cacheable one is converted
          // with the same cache and its result registered; any other adapting type uses its own
          // default conversion; plain values are copied as they are.
          if( value instanceof IAdaptingType && cache.hasObject( (IAdaptingType) value ) )
          {
            value = cache.getObject( (IAdaptingType) value );
          }
          else if( value instanceof ICacheableAdaptingType )
          {
            Object replacement = ((ICacheableAdaptingType) value).defaultAdapt( cache );
            cache.addObject( (IAdaptingType) value, replacement );
            value = replacement;
          }
          else if( value instanceof IAdaptingType )
            value = ( (IAdaptingType) value ).defaultAdapt();
        }
        map.put( name, value );
      }

      return map;
    }
  }

  public Object adapt( Type type ) throws AdaptingException
  {
    return adapt( type, ReferenceCache.getInstance() );
  }

  /**
   * Only Class and ParameterizedType targets are handled; any other Type, such as a TypeVariable
   * or wildcard, ends in an AdaptingException.
   */
  public Object adapt( Type type, ReferenceCache cache ) throws AdaptingException
  {
    if( type instanceof Class )
      return adaptToClass( (Class) type, cache );

    if( type instanceof ParameterizedType )
      return adaptToGeneric( (ParameterizedType) type, cache );

    throw new AdaptingException( "cannot adapt to " + type );
  }


  private Object adaptToGeneric( ParameterizedType parameterizedType, ReferenceCache cache ) throws AdaptingException
  {
    Object object;
    String name;
    Object baseObject = this;

    Type baseType = parameterizedType.getRawType();
    Class baseClass = TypeUtils.getClass( baseType );

    Type[] arguments = parameterizedType.getActualTypeArguments();

    if( Log.isLogging( DEBUG ) )
      Log.log( DEBUG, "adapting to type - " + baseClass );

    // The cache key pairs this object with the full parameterized type, so converting the same
    // object to Map<String,Integer> and to Map<String,Long> gives two separate entries.
    if( cache.hasObject( this, parameterizedType ) )
    {
      if( Log.isLogging( DEBUG ) )
        Log.log( DEBUG, "ref cache contains an object for " + parameterizedType );

      return cache.getObject( this, parameterizedType );
    }

    // An argument factory registered under the raw class name takes precedence; its result is
    // cached and returned without any property filling.
    object = ObjectFactories.createArgumentObject( baseClass.getName(), this );

    if( object != null )
    {
      cache.addObject( this, parameterizedType, object );
      return object;
    }

    // Asking for IAdaptingType itself yields this object unconverted.
    if( baseClass.equals( IADAPTING_TYPE ) )
    {
      cache.addObject( this, parameterizedType, baseObject );
      return baseObject;
    }
    else
      baseObject = ObjectFactories.createServiceObject( baseClass );

    if( Log.isLogging( DEBUG ) )
      Log.log( DEBUG, "adding to ref " + baseClass );

    // Cached before the properties are filled, so nested values that point back here receive this
    // same instance.
    cache.addObject( this, parameterizedType, baseObject );

    if( Map.class.isAssignableFrom( baseClass ) )
    {
      Map baseMap = (Map) baseObject;

      // Each value is adapted to the second type argument and each name, wrapped in StringType, to
      // the first; for Map<String,Integer> the names stay strings and the values become Integers.
      // This relies on exactly two type arguments, which canAdaptTo checks.
      for( Iterator i = properties.keySet().iterator(); i.hasNext(); )
      {
        name = (String) i.next();
        Object value = properties.get( name );
        if( value != null )
        {
          if( value instanceof ICacheableAdaptingType )
            value = ( (ICacheableAdaptingType) value ).adapt( arguments[ 1 ], cache );
          else if( value instanceof IAdaptingType )
            value = ( (IAdaptingType) value ).adapt( arguments[ 1 ] );
        }

        // Hashtable cannot hold null values, so those are skipped
        if( (value != null || !(baseObject instanceof Hashtable)) )
        {
          Object key = new StringType( name ).adapt( arguments[ 0 ] );
          baseMap.put( key, value );
        }
      }
    }
    else
    {
      // Collects the names set through bean setters so that setFieldsDirect skips them.
      HashSet namesToInject = new HashSet();

      // Types implementing IUseDirectFieldAccess skip the setter pass and get all their properties
      // through direct field writes.
      if( !IUseDirectFieldAccess.class.isAssignableFrom( baseObject.getClass() ) )
        setFieldsAsBean( baseObject, parameterizedType, properties, namesToInject, cache );

      setFieldsDirect( baseObject, parameterizedType, properties, namesToInject, cache );
    }

    return baseObject;
  }

  private Object adaptToClass( Class classType, ReferenceCache cache ) throws AdaptingException
  {
    Object name;
    Object object;
    Object baseObject = this;

    if( Log.isLogging( DEBUG ) )
      Log
              .log
              (
                      DEBUG,
                      "adapting to type - " + classType );

    // Asking for Object gives the plain HashMap from defaultAdapt.
    if( classType != null && classType.equals( Object.class ) )
      return defaultAdapt( cache );

    if( cache.hasObject( this, classType ) )
    {
      if( Log.isLogging( DEBUG ) )
        Log
                .log
                (
                        DEBUG,
                        "retrieving from ref cache " + classType );

      return cache.getObject( this, classType );
    }

    // As in adaptToGeneric, a factory result is cached and returned as is, keyed here by the class
    // alone.
    object = ObjectFactories.createArgumentObject( classType.getName(), this );

    if( object != null )
    {
      cache.addObject( this, classType, object );
      return object;
    }

    if( classType.equals( IADAPTING_TYPE ) )
    {
      cache.addObject( this, classType, baseObject );
      return baseObject;
    }
    else
      baseObject = ObjectFactories.createServiceObject( classType );

    if( Log.isLogging( DEBUG ) )
      Log.log( DEBUG, "adding to ref cache " + classType );

    cache.addObject( this, classType, baseObject );

    // With no element types known, Map targets get each value's default conversion and keep the
    // names as keys; a created object whose class has no superclass, that is a bare Object, is
    // replaced by the default HashMap.
    if( baseObject instanceof Map )
    {
      Map map = (Map) baseObject;

      for( Iterator i = properties.keySet().iterator(); i.hasNext(); )
      {
        name = i.next();
        Object value = properties.get( name );
        if( value != null )
        {
          if( value instanceof ICacheableAdaptingType )
            value = ( (ICacheableAdaptingType) value ).defaultAdapt( cache );
          else if( value instanceof IAdaptingType )
            value = ( (IAdaptingType) value ).defaultAdapt();
        }

        // Hashtable cannot hold null values, so those are skipped
        if( value != null || !(baseObject instanceof Hashtable) )
          map.put( name, value );
      }
    }
    else if( baseObject.getClass().getSuperclass() == null )
      baseObject = defaultAdapt( cache );
    else
    {
      HashSet namesToInject = new HashSet();

      if( !IUseDirectFieldAccess.class.isAssignableFrom( baseObject.getClass() ) )
        setFieldsAsBean( baseObject, classType, properties, namesToInject, cache );

      setFieldsDirect( baseObject, classType, properties, namesToInject, cache );
    }

    return baseObject;
  }

  /**
   * Lists the bean properties of the object's class through the Introspector and, for each one
   * with a setter and a non-null value, adapts the value to the setter's generic parameter type
   * and invokes the setter. Returns how many setters ran.
   */
  @SuppressWarnings( "unchecked" )
  private int setFieldsAsBean( Object object, Type parentType, HashMap properties, HashSet namesToInject, ReferenceCache cache ) throws AdaptingException
  {
    String name;
    int numberSet = 0;

    try
    {
      if( getBeanInfo == null )
      {
        return 0;
      }

      BeanInfo info = (BeanInfo) getBeanInfo.invoke( null, new Object[]{ object.getClass() } );
      PropertyDescriptor descriptors[] = info.getPropertyDescriptors();

      if( descriptors == null )
      {
        return 0;
      }

      for( int a = 0; a < descriptors.length; a++ )
      {
        name = descriptors[ a ].getName();
        Method method = descriptors[ a ].getWriteMethod();

        if( method == null )
        {
          if( Log.isLogging( DEBUG ) )
            Log.log( DEBUG, "Skipping property initialization, setter is missing for property " + name );

          continue;
        }

        // A MapToProperty name on the setter wins over one on the getter; without either, the
        // introspected property name is the lookup key.
        if( method.isAnnotationPresent( MapToProperty.class ) )
          name = method.getAnnotation( MapToProperty.class ).property();
        else
        {
          Method getter = descriptors[ a ].getReadMethod();

          if( getter != null && getter.isAnnotationPresent( MapToProperty.class ) )
            name = getter.getAnnotation( MapToProperty.class ).property();
        }

        Object value = properties.get( name );

        if( value != null )
        {
          Type methodParamType = method.getGenericParameterTypes()[ 0 ];

          // A setter parameter declared as a type variable of the class is resolved to the actual
          // argument; for Box<T> adapted as Box<Integer>, T becomes Integer.
          if( parentType instanceof ParameterizedType )
            methodParamType = getGenericType( (ParameterizedType) parentType, methodParamType );

          value = getPropertyValue(value, methodParamType, cache, false );

          // Method.invoke rejects null for a primitive parameter, so such a property is left at
          // the object's own value.
          if( value == null && methodParamType instanceof Class && ( (Class) methodParamType ).isPrimitive() )
          {
            continue;
          }

          if( Log.isLogging( DEBUG ) )
            Log.log( DEBUG, "invoking bean setter - " + method.getName() );

          method.invoke( object, new Object[]{ value } );

          numberSet++;

          // The mapped name is recorded, which is the same key setFieldsDirect compares against.
          namesToInject.add( name );
        }

      }

    }
    catch( IllegalAccessException e )
    {
      if( Log.isLogging( ERROR ) )
        Log.log( ERROR, "Exception while introspecting and initializing object as a bean." );

      if( Log.isLogging( EXCEPTION ) )
        Log.log( EXCEPTION, "Exception while introspecting and initializing object as a bean.", e );

      // Only the message of the reflective failure is carried into the AdaptingException.
      throw new AdaptingException( e.getMessage() );
    }
    catch( InvocationTargetException e )
    {
      Throwable targetException = e.getTargetException();

      if( Log.isLogging( ERROR ) )
      {
        Log.log( ERROR, "Received an exception from a setter method" );
      }
      if( Log.isLogging( EXCEPTION ) )
      {
        Log.log( EXCEPTION, "Received an exception from a setter method", targetException );
      }

      // An exception thrown inside a setter is unwrapped from InvocationTargetException so its own
      // message is reported.
      throw new AdaptingException( targetException.getMessage() );
    }

    return numberSet;
  }

  /**
   * Walks the object's class and each superclass up to Object, so inherited and private fields are
   * filled too.
   */
  @SuppressWarnings( "unchecked" )
  private void setFieldsDirect( Object object, Type parentType, HashMap properties, HashSet namesToIgnore, ReferenceCache cache ) throws AdaptingException
  {
    Class objectClass = object.getClass();

    boolean logging = Log.isLogging( DEBUG );

    while( objectClass != Object.class )
    {
      Field fields[] = objectClass.getDeclaredFields();

      for( int a = 0; a < fields.length; a++ )
      {
        Field field = fields[ a ];
        // Needed to read and write private and protected fields.
        field.setAccessible( true );
        String name = field.getName();

        if( field.isAnnotationPresent( MapToProperty.class ) )
          name = field.getAnnotation( MapToProperty.class ).property();

        Object value = properties.get( name );

        // Absent or null values and names already set by a setter leave the field as it was.
        if( value == null || namesToIgnore.contains( name ) )
          continue;

        if( logging )
        {
          Log.log( DEBUG, "field name - " + field.getName() );
          Log.log( DEBUG, "field type - " + field.getType() );
          Log.log( DEBUG, "field value before adaptation - " + value );
        }

        Type fieldType = field.getGenericType();

        if( parentType instanceof ParameterizedType )
          fieldType = getGenericType( (ParameterizedType) parentType, fieldType );

        value = getPropertyValue( value, fieldType, cache, logging );

        if( logging )
          Log.log( DEBUG, "field value after adaptation - " + value );

        // A null cannot be stored in a primitive field, so the field keeps its current value.
        if( value == null && field.getType().isPrimitive() )
        {
          continue;
        }

        try
        {
          // Final fields are passed over without an error.
          if( !Modifier.isFinal( field.getModifiers() ) )
            field.set( object, value );
        }
        catch( IllegalAccessException e )
        {
          throw new AdaptingException( "unable to set the value for a field. field name - " + field.getName() + ", field value - " + value + ". Field is inaccessible" );
        }
        catch( IllegalArgumentException e )
        {
          throw new AdaptingException( "unable to set the value for a field. field name - " + field.getName() + ", field value - " + value + ". Type adaptation failed." );
        }
      }

      objectClass = objectClass.getSuperclass();
    }
  }

  /**
   * Class targets are refused when they are arrays, primitives or String, unless they are also
   * Maps; every other class, Object included, is accepted. Parameterized targets must be Map types
   * with exactly two arguments, so Map<String,Foo> passes and List<Foo> does not. Any other Type
   * is refused.
   */
  public boolean canAdaptTo( Type type )
  {
    Class classType;
    boolean result = true;

    if( type instanceof Class )
    {
      classType = (Class) type;

      if( ( classType.isArray() || classType.isPrimitive() || stringClass.isAssignableFrom( classType ) ) &&
              !mapClass.isAssignableFrom( classType ) )
        result = false;
    }
    else
      if( type instanceof ParameterizedType )
      {
        ParameterizedType parameterizedType = (ParameterizedType) type;

        if( parameterizedType.getActualTypeArguments().length != 2 || !mapClass.isAssignableFrom( TypeUtils.getClass( parameterizedType.getRawType() ) ) )
          result = false;
      }
      else
        result = false;

    return result;
  }

  public HashMap getProperties()
  {
    return properties;
  }

  private String createBeanName( String name )
  {
    return Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
  }

  /**
   * Plain values come back unchanged. An adapting value is offered first to an argument factory
   * for the target class, whose result is cached under the value and type; otherwise it is
   * converted to the target, using the cache when the value supports it.
   */
  private Object getPropertyValue( Object value, Type type, ReferenceCache cache, boolean logging ) throws AdaptingException
  {
    if( value instanceof IAdaptingType )
    {
      IAdaptingType adaptingType = (IAdaptingType) value;

      if( logging )
        Log.log( DEBUG, "class name is: " + adaptingType.getClass().getName() );

      Object replacement = null;

      if( type instanceof Class )
        replacement = ObjectFactories.createArgumentObject( ( (Class) type ).getName(), adaptingType );

      if( replacement != null )
      {
        if( logging )
          Log.log( DEBUG, "argument factory created object for the field " + replacement );

        cache.addObject( (IAdaptingType) value, type, replacement );
        value = replacement;
      }
      else
      {

        if( type instanceof TypeVariable )
        {
          // use the default adaptation when every class bound accepts the value's default type
          boolean allMatch = true;
          // Only Class bounds are checked; an unbounded T has bound Object, so it takes the
          // default conversion, and for T extends Number a value whose default type is Integer
          // does too.
          Type[] bounds = ( (TypeVariable) type ).getBounds();

          for( Type bound : bounds )
          {
            if( bound instanceof Class && !( (Class) bound ).isAssignableFrom( adaptingType.getDefaultType() ) )
            {
              allMatch = false;
              break;
            }
          }

          if( allMatch )
          {
            value = adaptingType.defaultAdapt();
            return value;
          }
        }

        if( value instanceof ICacheableAdaptingType )
          value = ( (ICacheableAdaptingType) value ).adapt( type, cache );
        else
          value = ( (IAdaptingType) value ).adapt( type );
      }
    }

    return value;
  }


  /**
   * Replaces a type that is one of the raw class's own type parameters with the matching actual
   * argument. The match is by identity, so anything else, including a nested type such as List<T>,
   * comes back unchanged.
   */
  private Type getGenericType( ParameterizedType parameterizedType, Type methodParamType )
  {
    Type baseType = parameterizedType.getRawType();
    Class baseClass = (Class) baseType;
    TypeVariable[] declaredTypes = baseClass.getTypeParameters();

    for( int i = 0; i < declaredTypes.length; i++ )
    {
      if( methodParamType == declaredTypes[ i ] )
      {
        methodParamType = parameterizedType.getActualTypeArguments()[ i ];
        break;
      }
    }

    return methodParamType;
  }
}
