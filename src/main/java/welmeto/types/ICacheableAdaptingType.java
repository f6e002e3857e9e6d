package welmeto.types;

import java.lang.reflect.Type;

import welmeto.exceptions.AdaptingException;
import welmeto.reader.ReferenceCache;

/**
 * An adapting type that keeps object identity through a reference cache while adapting.
 */
public interface ICacheableAdaptingType extends IAdaptingType
{
  public Object defaultAdapt( ReferenceCache cache );

  public Object adapt( Type type, ReferenceCache cache ) throws AdaptingException;
}
