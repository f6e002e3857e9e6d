package welmeto.v3types;

import java.lang.reflect.Type;

import welmeto.types.IAdaptingType;
import welmeto.util.IArgumentObjectFactory;

/**
 * Client side: builds the BodyHolder of a received message with the body adapted to its default
 * Java value, as the responders receive it.
 */
public class ClientBodyHolderFactory implements IArgumentObjectFactory
{
  public Object createObject( IAdaptingType argument )
  {
    BodyHolder holder = new BodyHolder();
    IAdaptingType body = BodyHolderFactory.getBody( argument );
    holder.body = body == null ? null : body.defaultAdapt();
    return holder;
  }

  public boolean canAdapt( IAdaptingType argument, Type formalParamType )
  {
    return formalParamType instanceof Class && ( (Class) formalParamType ).isAssignableFrom( BodyHolder.class );
  }
}
