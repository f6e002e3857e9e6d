package welmeto.util;

import java.lang.reflect.Type;

import welmeto.types.IAdaptingType;

/**
 * Builds the argument object of a registered class from the adapting type read from the wire.
 */
public interface IArgumentObjectFactory
{
  public Object createObject( IAdaptingType argument );

  public boolean canAdapt( IAdaptingType argument, Type formalParamType );
}
