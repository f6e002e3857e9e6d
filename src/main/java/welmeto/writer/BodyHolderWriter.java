package welmeto.writer;

import java.io.IOException;

import welmeto.util.cache.Cache;
import welmeto.v3types.BodyHolder;

/**
 * Writes a V3 message's body holder as ObjectWriter would, with its body written through
 * Cache.writeAndSave: a cacheable call keeps and replays its result alone, and the message around
 * the result is always the current request's own.
 */
class BodyHolderWriter extends ObjectWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    String className = getClientClass( BodyHolder.class.getName() );

    if( className != null )
      output.beginWriteNamedObject( className, 1 );
    else
      output.beginWriteObjectMap( 1 );

    output.writeFieldName( "body" );
    output.beginWriteFieldValue();

    try
    {
      Cache.writeAndSave( ( (BodyHolder) object ).body, output );
    }
    catch( Exception e )
    {
      throw e instanceof IOException ? (IOException) e : new IOException( e );
    }

    output.endWriteFieldValue();

    if( className != null )
      output.endWriteNamedObject();
    else
      output.endWriteObjectMap();
  }
}
