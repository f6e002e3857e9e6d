package welmeto.v3types;

import java.lang.reflect.Type;

import welmeto.reader.AnonymousObject;
import welmeto.reader.ArrayType;
import welmeto.reader.NamedObject;
import welmeto.types.IAdaptingType;
import welmeto.util.IArgumentObjectFactory;

/**
 * Builds a message's BodyHolder from what was read. The values stay adapting types, so a service
 * method's parameters decide their Java types; an array body becomes an array of them.
 */
public class BodyHolderFactory implements IArgumentObjectFactory
  {
  public Object createObject( IAdaptingType argument )
    {
    IAdaptingType value = argument;

    // a holder written as a typed object carries the body in its "body" member
    if( argument instanceof NamedObject && ( (NamedObject) argument ).getTypedObject() instanceof AnonymousObject )
      value = (IAdaptingType) ( (AnonymousObject) ( (NamedObject) argument ).getTypedObject() ).getProperties().get( "body" );

    BodyHolder holder = new BodyHolder();
    holder.body = value instanceof ArrayType ? ( (ArrayType) value ).getArray() : value;
    return holder;
    }

  public boolean canAdapt( IAdaptingType argument, Type formalParamType )
    {
    return formalParamType == BodyHolder.class;
    }
  }
