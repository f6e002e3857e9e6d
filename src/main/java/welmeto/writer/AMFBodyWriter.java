package welmeto.writer;

import java.io.IOException;

import welmeto.message.Body;

/**
 * Writes a body: target and response URIs, an unknown length (-1) and the body's response object
 * as the body content.
 */
class AMFBodyWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    Body body = (Body) object;
    output.directWriteString( body.getTargetURI() );
    output.directWriteString( body.getResponseURI() );
    output.directWriteInt( -1 );
    output.beginWriteBodyContent();
    MessageWriter.writeObject( body.getResponseObject(), output );
    output.endWriteBodyContent();
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
