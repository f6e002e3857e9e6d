/*
 * Wraps a decoded boolean and converts it on request: to itself, to boolean, Boolean or Object, or
 * to the text "true" or "false". Every other target throws AdaptingException. canAdaptTo accepts
 * exactly the targets that adapt handles, so a caller can check before converting.
 */
package welmeto.reader;

import java.io.Serializable;
import java.lang.reflect.Type;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;

public class BooleanType implements Serializable, IAdaptingType
{
  private static final long serialVersionUID = 1L;
  private boolean value;

  public BooleanType( boolean value )
  {
    this.value = value;
  }

  public Class getDefaultType()
  {
    return Boolean.class;
  }

  public Object defaultAdapt()
  {
    return value;
  }

  public Object adapt( Type type ) throws AdaptingException
  {
    if( type == IAdaptingType.class )
      return this;
    else if( type == boolean.class || type == Boolean.class || type == Object.class )
      return value;
    else if( type == String.class )
      return String.valueOf( value );

    throw new AdaptingException( "cannot adapt boolean to " + type );
  }

  public boolean canAdaptTo( Type type )
  {
    return type == IAdaptingType.class || type == boolean.class || type == Boolean.class || type == Object.class || type == String.class;
  }
}
