/*
 * Holds an array of values read from the stream and turns it into a Java array or collection on
 * demand. Elements are converted one by one, through adaptElement or defaultAdapt, recursing into
 * nested adapting types. Both paths use a ReferenceCache. The new result is registered before any
 * element is converted, so an element that refers back to this array gets the same, partly filled
 * result instead of recursing forever.
 */
package welmeto.reader;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;
import welmeto.types.ICacheableAdaptingType;
import welmeto.util.ObjectFactories;
import welmeto.util.reflect.TypeUtils;

/**
 * Array of values read from the stream. The readers register it before they fill it,
 * so the array is kept by reference.
 */
public class ArrayType implements Serializable, ICacheableAdaptingType
{
  private static final long serialVersionUID = 1L;
  /**
   * Kept by reference, not copied. Slots may hold raw values or adapting types.
   */
  private Object[] array;

  public ArrayType( Object[] array )
  {
    this.array = array;
  }

  public Object[] getArray()
  {
    return array;
  }

  public void setArray( Object[] array )
  {
    this.array = array;
  }

  public Class getDefaultType()
  {
    return Object[].class;
  }

  public Object defaultAdapt()
  {
    // Uses the cache that ReferenceCache.getInstance() returns.
    return defaultAdapt( ReferenceCache.getInstance() );
  }

  public Object defaultAdapt( ReferenceCache cache )
  {
    if( cache.hasObject( this ) )
      return cache.getObject( this );

    Object[] result = new Object[ array.length ];
    cache.addObject( this, result );

    for( int i = 0; i < array.length; i++ )
    {
      Object value = array[ i ];

      // Cacheable elements share this cache, plain adapting types convert on their own, and raw
      // values are copied as they are.
      if( value instanceof ICacheableAdaptingType )
        value = ( (ICacheableAdaptingType) value ).defaultAdapt( cache );
      else if( value instanceof IAdaptingType )
        value = ( (IAdaptingType) value ).defaultAdapt();

      result[ i ] = value;
    }

    return result;
  }

  public Object adapt( Type type ) throws AdaptingException
  {
    return adapt( type, ReferenceCache.getInstance() );
  }

  public Object adapt( Type type, ReferenceCache cache ) throws AdaptingException
  {
    if( type == IAdaptingType.class )
      return this;

    if( type == Object.class )
      return defaultAdapt( cache );

    if( !canAdaptTo( type ) )
      throw new AdaptingException( "cannot adapt array to " + type );

    // The lookup is keyed on the target type as well, so adapting the same array to String[] and
    // to a List gives two separate objects.
    if( cache.hasObject( this, type ) )
      return cache.getObject( this, type );

    Type elementType;
    Class rawClass = TypeUtils.getClass( type );

    // The element type is found like this: String[] gives String, List<Integer> gives Integer, and
    // a raw ArrayList gives Object.
    if( type instanceof GenericArrayType )
      elementType = ( (GenericArrayType) type ).getGenericComponentType();
    else if( rawClass.isArray() )
      elementType = rawClass.getComponentType();
    else if( type instanceof ParameterizedType )
      elementType = ( (ParameterizedType) type ).getActualTypeArguments()[ 0 ];
    else
      elementType = Object.class;

    if( rawClass.isArray() )
    {
      Object result = Array.newInstance( TypeUtils.getClass( elementType ), array.length );
      cache.addObject( this, type, result );

      for( int i = 0; i < array.length; i++ )
      {
        Object value = adaptElement( array[ i ], elementType, cache );

        // Array.set rejects null for a primitive component, so a null element leaves that slot at
        // 0 or false.
        if( value != null || !result.getClass().getComponentType().isPrimitive() )
          Array.set( result, i, value );
      }

      return result;
    }

    // Made by a registered service factory or by the no-arg constructor. An interface such as List
    // needs an abstract class mapping in Types, or this throws AdaptingException.
    Collection result = (Collection) ObjectFactories.createServiceObject( rawClass );
    cache.addObject( this, type, result );

    for( int i = 0; i < array.length; i++ )
      result.add( adaptElement( array[ i ], elementType, cache ) );

    return result;
  }

  /**
   * Values that are not adapting types pass through unconverted, whatever the element type.
   */
  private Object adaptElement( Object value, Type type, ReferenceCache cache ) throws AdaptingException
  {
    if( value instanceof ICacheableAdaptingType )
      return ( (ICacheableAdaptingType) value ).adapt( type, cache );
    else if( value instanceof IAdaptingType )
      return ( (IAdaptingType) value ).adapt( type );
    else
      return value;
  }

  public boolean canAdaptTo( Type type )
  {
    if( type instanceof GenericArrayType )
      return true;

    if( type instanceof ParameterizedType )
      type = ( (ParameterizedType) type ).getRawType();

    // Type variables and wildcards end up here and are refused.
    if( !( type instanceof Class ) )
      return false;

    Class c = (Class) type;
    return c.isArray() || Collection.class.isAssignableFrom( c ) || c == Object.class || c == IAdaptingType.class;
  }
}
