package welmeto.writer;

import java.io.IOException;

import welmeto.message.Header;

/**
 * Writes a header: name, must-understand flag, an unknown length (-1) and the value.
 */
class AMFHeaderWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    Header header = (Header) object;
    output.directWriteString( header.getName() );
    output.directWriteBoolean( header.getMustUnderstand() );
    output.directWriteInt( -1 );
    MessageWriter.writeObject( header.getValue(), output );
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
