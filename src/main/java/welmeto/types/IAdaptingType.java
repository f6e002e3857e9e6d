package welmeto.types;

import java.lang.reflect.Type;

import welmeto.exceptions.AdaptingException;

/**
 * A value read from the wire that can turn itself into a Java object of a requested type.
 */
public interface IAdaptingType
{
  public Class getDefaultType();

  public Object defaultAdapt();

  public Object adapt( Type type ) throws AdaptingException;

  public boolean canAdaptTo( Type type );
}
