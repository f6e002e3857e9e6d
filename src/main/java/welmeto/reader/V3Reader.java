package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

/**
 * AMF0 marker that switches to AMF3 for the value that follows
 */
public class V3Reader implements ITypeReader
{
  public IAdaptingType read( DataInputStream stream, ParseContext context ) throws IOException
  {
    return MessageDataReader.readData( stream, context.getCachedContext( 3 ) );
  }
}
