/*
 * Returns null for its type code without consuming any bytes.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class NotAReader implements ITypeReader
{
  public NotAReader()
  {
  }

  public IAdaptingType read( DataInputStream b, ParseContext context )
                    throws IOException
  {
    return null;
  }
}
