package welmeto.message;

import welmeto.writer.IProtocolFormatter;

/**
 * A packet: version, headers and bodies, and the formatter writing its response.
 */
public class Message
{
  private int version;
  private Header[] headers;
  private Body[] bodies;
  private IProtocolFormatter formatter;

  public Message( int version, Header[] headers, Body[] bodies )
  {
    this.version = version;
    this.headers = headers;
    this.bodies = bodies;
  }

  public int getVersion()
  {
    return version;
  }

  public Header[] getHeaders()
  {
    return headers;
  }

  /**
   * The first header of that name, or null.
   */
  public Header getHeader( String name )
  {
    for( int i = 0; i < headers.length; i++ )
      if( headers[ i ].getName().equals( name ) )
        return headers[ i ];

    return null;
  }

  /**
   * Responses are set on the request's own bodies, so these are the same bodies.
   */
  public Body[] getResponseBodies()
  {
    return bodies;
  }

  /**
   * The first body's data adapted to its default Java type, or null without a body.
   */
  public Object getRequestBodyData()
  {
    if( bodies.length == 0 || bodies[ 0 ].getDataObject() == null )
      return null;

    return bodies[ 0 ].getDataObject().defaultAdapt();
  }

  public IProtocolFormatter getFormatter()
  {
    return formatter;
  }

  public void setFormatter( IProtocolFormatter formatter )
  {
    this.formatter = formatter;
  }
}
