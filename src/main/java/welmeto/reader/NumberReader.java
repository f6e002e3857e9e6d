/*
 * Reads an 8-byte big-endian IEEE double and wraps it in a NumberObject.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class NumberReader implements ITypeReader
{
  public NumberReader()
  {
  }

  public IAdaptingType read( DataInputStream b, ParseContext context )
                    throws IOException
  {
    return new NumberObject( b.readDouble() );
  }
}
