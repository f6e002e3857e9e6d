package welmeto.client;

import java.io.IOException;
import java.util.Hashtable;

import welmeto.client.ioEngine.IOEngine;
import welmeto.v3types.CommandMessage;
import welmeto.v3types.GUID;

/**
 * A subscription to a destination and optional topic. Messages pushed to it reach its responder.
 */
public class Subscription
  {
  private String destination;
  private String topic;
  private IOEngine ioEngine;
  private IResponder responder;
  private String clientId = new GUID().toString();
  private volatile boolean subscribed;

  public Subscription( String destination, String topic, IOEngine ioEngine )
    {
    // Without a destination the client's default destination is used.
    this.destination = destination == null ? ioEngine.getIdInfo().destination : destination;
    this.topic = topic;
    this.ioEngine = ioEngine;
    }

  public void setResponder( IResponder responder )
    {
    this.responder = responder;
    }

  public IResponder getResponder()
    {
    return responder;
    }

  public String getClientId()
    {
    return clientId;
    }

  public String getDestination()
    {
    return destination;
    }

  public boolean isSubscribed()
    {
    return subscribed;
    }

  public void subscribe() throws IOException
    {
    // 0 is the subscribe operation
    ioEngine.sendRequest( createCommand( 0 ), responder );
    subscribed = true;
    }

  public void unsubscribe() throws IOException
    {
    subscribed = false;
    // 1 is the unsubscribe operation
    ioEngine.sendRequest( createCommand( 1 ), new DefaultResponder() );
    }

  /**
   * Marks the subscription unsubscribed without telling the server.
   */
  public void setUnsubscribed()
    {
    subscribed = false;
    }

  /**
   * A command for this subscription: its client id, destination, topic and the server's id.
   */
  public CommandMessage createCommand( int operation )
    {
    CommandMessage message = new CommandMessage( operation, null );
    message.clientId = clientId;
    message.destination = destination;
    message.headers = new Hashtable();

    if( topic != null )
      message.headers.put( "DSSubtopic", topic );

    if( ioEngine.getIdInfo().dsId != null )
      message.headers.put( "DSId", ioEngine.getIdInfo().dsId );

    return message;
    }
  }
