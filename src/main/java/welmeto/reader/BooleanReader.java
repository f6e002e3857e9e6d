package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

/**
 * AMF0 boolean (one byte follows the marker), or an AMF3 false/true marker that carries the value itself
 */
public class BooleanReader implements ITypeReader
{
  private Boolean value;

  public BooleanReader()
  {
  }

  public BooleanReader( boolean value )
  {
    this.value = value;
  }

  public IAdaptingType read( DataInputStream b, ParseContext context )
                    throws IOException
  {
    return new BooleanType( value != null ? value : b.readBoolean() );
  }
}
