/*
 * Settings for AMFX exchanges: the XML content type, the AMFX serializer type, and response
 * parsing through the AMFX `RequestParser`.
 */
package welmeto.client.ioEngine;

import java.io.InputStream;

import welmeto.message.Message;
import welmeto.protocols.amfx.RequestParser;
import welmeto.util.io.ISerializer;

public class XMLSerializationSettings implements ISerializationSettings
{
    public String getContentType()
    {
        return "application/xml";
    }

    public int getSerializerType()
    {
        return ISerializer.AMFX;
    }

  public Message parseResponse( InputStream in )
  {
    return new RequestParser().parseRequest( in );
  }
}
