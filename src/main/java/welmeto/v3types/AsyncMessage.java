package welmeto.v3types;

import java.util.Hashtable;

import welmeto.message.Message;

/**
 * A message published to a destination and pushed to its subscribers.
 */
public class AsyncMessage extends V3Message
  {
  /**
   * The server acknowledges a publish; the serving endpoint delivers the message.
   */
  @Override
  public V3Message execute( Message parentMessage )
    {
    return new AckMessage( messageId, clientId, null, new Hashtable() );
    }
  }
