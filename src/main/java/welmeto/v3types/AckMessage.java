package welmeto.v3types;

import java.util.Hashtable;

import welmeto.message.Message;

/**
 * The answer to a request that succeeded; its body is the result.
 */
public class AckMessage extends V3Message
  {
  public AckMessage()
    {
    }

  public AckMessage( String correlationId, Object clientId, Object body, Hashtable headers )
    {
    this.correlationId = correlationId;
    this.clientId = clientId;
    this.headers = headers;
    this.messageId = new GUID().toString();
    this.timestamp = System.currentTimeMillis();
    this.body = new BodyHolder();
    this.body.body = body;
    }

  /**
   * An answer asks for no further answer.
   */
  @Override
  public V3Message execute( Message parentMessage )
    {
    return null;
    }
  }
