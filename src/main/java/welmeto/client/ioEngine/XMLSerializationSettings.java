package welmeto.client.ioEngine;

import java.io.InputStream;

import welmeto.message.Message;
import welmeto.protocols.amfx.RequestParser;

public class XMLSerializationSettings implements ISerializationSettings
{
    public String getContentType()
    {
        return "application/xml";
    }

    public int getSerializerType()
    {
        return 4;
    }

  /**
   * Responses are read with the AMFX RequestParser.
   */
  public Message parseResponse( InputStream in )
  {
    return new RequestParser().parseRequest( in );
  }
}
