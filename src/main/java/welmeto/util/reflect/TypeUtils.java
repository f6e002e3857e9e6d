package welmeto.util.reflect;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

public class TypeUtils
{
  /**
   * The raw class of a type: a class itself, a parameterized type's raw type, an array of the
   * component's class, or the first bound of a variable or wildcard.
   */
  public static Class getClass( Type type )
  {
    if( type instanceof Class )
      return (Class) type;

    if( type instanceof ParameterizedType )
      return getClass( ( (ParameterizedType) type ).getRawType() );

    if( type instanceof GenericArrayType )
      return java.lang.reflect.Array.newInstance( getClass( ( (GenericArrayType) type ).getGenericComponentType() ), 0 ).getClass();

    if( type instanceof TypeVariable )
      return getClass( ( (TypeVariable) type ).getBounds()[ 0 ] );

    if( type instanceof WildcardType )
      return getClass( ( (WildcardType) type ).getUpperBounds()[ 0 ] );

    return Object.class;
  }

  public static List<Class> getBoundClasses( TypeVariable typeVariable )
  {
    List<Class> result = new ArrayList<Class>();
    Type[] bounds = typeVariable.getBounds();

    for( int i = 0; i < bounds.length; i++ )
      result.add( getClass( bounds[ i ] ) );

    return result;
  }
}
