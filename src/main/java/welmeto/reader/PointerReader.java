/*
 * Reads a 2-byte unsigned index and returns the object registered at that position in the context.
 * It registers nothing itself.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class PointerReader implements ITypeReader
{
  public PointerReader()
  {
  }

  public IAdaptingType read( DataInputStream b, ParseContext context )
                    throws IOException
  {
    return context.getReference( b.readUnsignedShort() );
  }
}
