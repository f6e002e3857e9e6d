/*
 * Reads a length through ReaderUtils.readInteger, then text of that length through
 * ReaderUtils.readUTF, and wraps it as a StringType.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class LongUTFStringReader implements ITypeReader
{
  public IAdaptingType read( DataInputStream inputStream, ParseContext context ) throws IOException
  {
    return new StringType( ReaderUtils.readUTF( ReaderUtils.readInteger( inputStream ), inputStream ) );
  }
}
