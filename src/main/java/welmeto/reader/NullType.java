/*
 * Stands for a null value. Every adaptation yields null, and canAdaptTo accepts any target that
 * can hold null. So int.class is refused while Integer.class, parameterized, generic-array and
 * wildcard types are accepted.
 */
package welmeto.reader;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;

public class NullType implements IAdaptingType
{
  public Class getDefaultType()
  {
    return Object.class;
  }

  public Object defaultAdapt()
  {
    return null;
  }

  public Object adapt( Type type ) throws AdaptingException
  {
    return null;
  }

  public boolean canAdaptTo( Type type )
  {
    return type instanceof Class && !( (Class)type).isPrimitive() ||
           type instanceof ParameterizedType ||
           type instanceof GenericArrayType ||
           type instanceof WildcardType;
  }
}
