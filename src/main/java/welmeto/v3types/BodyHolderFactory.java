package welmeto.v3types;

import java.lang.reflect.Type;

import welmeto.exceptions.AdaptingException;
import welmeto.reader.AnonymousObject;
import welmeto.reader.NamedObject;
import welmeto.types.IAdaptingType;
import welmeto.util.IArgumentObjectFactory;

/**
 * Server side: builds the BodyHolder of a received message. The body array and the argument
 * array inside it become Object arrays whose values stay adapting types, so the invoker adapts
 * each argument to its parameter's type.
 */
public class BodyHolderFactory implements IArgumentObjectFactory
{
  public Object createObject( IAdaptingType argument )
  {
    BodyHolder holder = new BodyHolder();
    Object body = unwrap( getBody( argument ) );

    if( body instanceof Object[] )
    {
      Object[] parts = (Object[]) body;

      for( int i = 0; i < parts.length; i++ )
        parts[ i ] = unwrap( parts[ i ] );
    }

    holder.body = body;
    return holder;
  }

  public boolean canAdapt( IAdaptingType argument, Type formalParamType )
  {
    return formalParamType instanceof Class && ( (Class) formalParamType ).isAssignableFrom( BodyHolder.class );
  }

  /**
   * The value of the "body" member when the holder arrived as an object, else the argument itself.
   */
  static IAdaptingType getBody( IAdaptingType argument )
  {
    // a holder written under its client class name arrives as a named object
    if( argument instanceof NamedObject )
      argument = ( (NamedObject) argument ).getTypedObject();

    if( argument instanceof AnonymousObject && ( (AnonymousObject) argument ).getProperties().containsKey( "body" ) )
      return (IAdaptingType) ( (AnonymousObject) argument ).getProperties().get( "body" );

    return argument;
  }

  /**
   * An array value as an array of its adapting types; any other value as it is.
   */
  private static Object unwrap( Object value )
  {
    if( value instanceof IAdaptingType && ( (IAdaptingType) value ).canAdaptTo( IAdaptingType[].class ) )
    {
      try
      {
        Object elements = ( (IAdaptingType) value ).adapt( IAdaptingType[].class );

        // an Object array, so that a nested argument array can be stored in it
        if( elements instanceof Object[] )
          return java.util.Arrays.copyOf( (Object[]) elements, ( (Object[]) elements ).length, Object[].class );
      }
      catch( AdaptingException e )
      {
        // not an array: kept as it is
      }
    }

    return value;
  }
}
