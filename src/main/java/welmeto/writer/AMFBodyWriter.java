package welmeto.writer;

import java.io.IOException;

import welmeto.message.Body;
import welmeto.util.cache.Cache;
import welmeto.v3types.V3Message;

/**
 * Writes a body: target and response URIs, an unknown length (-1) and the body's response object
 * as the body content, or the cached response that stands for it (see Cache.writeAndSave). A V3
 * message is written whole: its body holder's writer caches and replays the result alone.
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

    try
    {
      if( body.getResponseObject() instanceof V3Message )
        MessageWriter.writeObject( body.getResponseObject(), output );
      else
        Cache.writeAndSave( body.getResponseObject(), output );
    }
    catch( Exception e )
    {
      throw e instanceof IOException ? (IOException) e : new IOException( e );
    }

    output.endWriteBodyContent();
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
