/*
 * Consumes no bytes and returns a new NullType for each occurrence.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class NullReader implements ITypeReader
{
  public IAdaptingType read( DataInputStream b, ParseContext context )
                    throws IOException
  {
    return new NullType();
  }
}
