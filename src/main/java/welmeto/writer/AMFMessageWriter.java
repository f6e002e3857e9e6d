package welmeto.writer;

import java.io.IOException;

import welmeto.message.Body;
import welmeto.message.Header;
import welmeto.message.Message;

/**
 * Writes a whole packet: version, header count and headers, body count and bodies. The message
 * learns which formatter writes it.
 */
class AMFMessageWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    Message message = (Message) object;
    message.setFormatter( output );

    output.beginWriteMessage( message );
    output.writeMessageVersion( message.getVersion() );

    Header[] headers = message.getHeaders();
    output.directWriteShort( headers.length );

    for( Header header : headers )
      MessageWriter.writeObject( header, output );

    Body[] bodies = message.getResponseBodies();
    output.directWriteShort( bodies.length );

    for( Body body : bodies )
      MessageWriter.writeObject( body, output );

    output.endWriteMessage();
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
