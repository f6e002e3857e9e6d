/*
 * Reads an AMF3 string through ReaderUtils.readString, which gets the parse context, and wraps it
 * as a StringType.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class V3StringReader implements ITypeReader
{
  public IAdaptingType read( DataInputStream stream, ParseContext context ) throws IOException
  {
    return new StringType( ReaderUtils.readString( stream, context ) );
  }
}
