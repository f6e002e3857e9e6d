/*
 * Reads a string in DataInputStream's modified UTF-8 form, with its two-byte length first, and
 * wraps it as a StringType.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class UTFStringReader implements ITypeReader
{
   public IAdaptingType read( DataInputStream inputStream, ParseContext context ) throws IOException
   {
      return new StringType( inputStream.readUTF() );
   }
}
