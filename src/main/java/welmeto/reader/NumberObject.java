/*
 * Holds a decoded number as a Double and converts it on request to primitives, boxed numbers,
 * BigDecimal, strings, booleans, dates or enum constants.
 */
package welmeto.reader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;
import welmeto.types.IEditableAdaptingType;

public class NumberObject implements Serializable, IEditableAdaptingType
{
  private static final long serialVersionUID = 1L;

  /**
   * Class constants compared by identity in adapt and canAdaptTo.
   */
  private static transient Class stringClass = String.class;
  private static transient Class stringBufferClass = StringBuffer.class;
  private static transient Class stringBuilderClass = StringBuilder.class;
  private static transient Class objectClass = Object.class;
  private static transient Class dateClass = Date.class;
  private static transient Class IADAPTINGTYPE = IAdaptingType.class;

  protected Double data;

  public NumberObject( double d )
  {
    data = d;
  }

  public String debug()
  {
    return "NumberObject: " + data;
  }

  public Class getDefaultType()
  {
    return Integer.TYPE;
  }

  /**
   * The new value is always stored as a double, so a long above 2^53 loses precision. Any value
   * that is not a Number throws IllegalArgumentException.
   */
  public void setValue( Object value )
  {
    if( !( value instanceof Number ) )
      throw new IllegalArgumentException( "NumberObject requires value to be an instance of Number" );

    data = ( (Number) value ).doubleValue();
  }

  public Object defaultAdapt()
  {
    // whole numbers within the 29-bit signed integer range are returned as Integer,
    // everything else is returned as Double
    if ( data >= -2.68435456E08 && data <= 2.68435455E08 &&  Math.ceil( data ) == data )
      return data.intValue();
    else
      return data;
  }

  /**
   * A non-Class target, such as a parameterized type, gets the default form. A class with no
   * matching branch gets the Double itself.
   */
  public Object adapt( Type type ) throws AdaptingException
  {
    Object result = this;
    if( !(type instanceof Class) )
      result = defaultAdapt();
    else
    {
      Class clazz = (Class) type;
      if( clazz == IADAPTINGTYPE )
        return result;

      // For primitive targets NaN converts to 0 by Java's narrowing rules, while the boxed Short,
      // Byte, Integer and Long branches give null instead. Float and Double keep NaN.
      if( clazz == Short.TYPE )
        result = data.shortValue();
      else if (clazz == Short.class)
        result = data.isNaN() ? null : data.shortValue();
      else if( clazz == Byte.TYPE )
        result = data.byteValue();
      else if (clazz == Byte.class)
        result = data.isNaN() ? null : data.byteValue();
      else if( clazz == Integer.TYPE )
        result = data.intValue();
      else if (clazz == Integer.class)
        result = data.isNaN() ? null : data.intValue();
      else if( clazz == Float.TYPE || clazz == Float.class )
        result = data.floatValue();
      else if( clazz == Long.TYPE )
        result = data.longValue();
      else if (clazz == Long.class)
        result = data.isNaN() ? null : data.longValue();
      else if( clazz == Double.TYPE || clazz == Double.class )
        result = data;
      else if( clazz == Character.TYPE || clazz == Character.class )
        result = (char) data.intValue();
      else if ( BigDecimal.class.isAssignableFrom( clazz ) )
        result = data.isNaN() ? null : new BigDecimal( data );
      else if ( clazz == stringClass)
        result = data.doubleValue() - data.intValue() == 0 ? String.valueOf(data.intValue()) : data.toString();
      else if ( stringBufferClass == clazz )
        result = new StringBuffer( data.toString() );
      else if ( stringBuilderClass == clazz )
        result = new StringBuilder( data.toString() );
      else if ( clazz == Boolean.TYPE || clazz == Boolean.class)
        result = data.intValue() != 0;
      else if ( dateClass.isAssignableFrom( clazz ) )
      {
        // The number is taken as milliseconds since the epoch.
        result = new Date( data.longValue() );
      }
      else if( clazz.isEnum() )
      {
        try
        {
          result = clazz.getMethod( "values", new Class[]{} ).invoke(clazz, new Object[]{} );
          // The number is used as an index into the enum's constants, truncated. An index out of
          // range is caught below. For example, 5 on a three-constant enum ends in defaultAdapt
          // and gives the Integer 5.
          result = ( (Object[]) result )[ data.intValue() ];
        }
        catch( Exception e )
        {
          result = defaultAdapt();
        }
      }
      else if ( clazz == objectClass)
        result = defaultAdapt();
      else
        result = data;
    }

    return result;
  }

  /**
   * Accepts Number subtypes, every primitive except boolean, Character, the three string types,
   * Date and its subclasses, enums and Object.
   */
  public boolean canAdaptTo( Type type )
  {
    boolean result = false;
    if (type instanceof Class)
    {
      if (Number.class.isAssignableFrom( (Class) type))
        result = true;
      else if (((Class) type).isPrimitive() && boolean.class != type)
        result = true;
      else if (Character.class == type || char.class == type)
        result = true;
      else if (stringClass == type || stringBufferClass == type || stringBuilderClass == type)
        result = true;
      else if( dateClass.isAssignableFrom( (Class) type ) )
        result = true;
      else if( ((Class) type).isEnum() )
        result = true;
      else if( type == objectClass )
        result = true;
    }

    return result;
  }
}
