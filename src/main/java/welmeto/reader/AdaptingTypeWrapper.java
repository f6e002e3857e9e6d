package welmeto.reader;

import java.lang.reflect.Type;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;

/**
 * This class is a Container for other types
 * which delegates all the methods to the
 * encapsulated adapting type
 */
public class AdaptingTypeWrapper implements IAdaptingType
{
  private IAdaptingType realType;

  public void setType( IAdaptingType type )
  {
    this.realType = type;
  }

  public Class getDefaultType()
  {
    return realType.getDefaultType();
  }

  public Object defaultAdapt()
  {
    return realType.defaultAdapt();
  }

  public Object adapt( Type type ) throws AdaptingException
  {
    return realType.adapt( type );
  }

  public boolean canAdaptTo( Type type )
  {
    return realType.canAdaptTo( type );
  }
}
