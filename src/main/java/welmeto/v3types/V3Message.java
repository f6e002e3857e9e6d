package welmeto.v3types;

import java.io.Serializable;
import java.util.Hashtable;

import welmeto.message.Message;
import welmeto.writer.IUseDirectFieldAccess;

/**
 * This class handles incoming and outgoing messages.
 * All message types derive from this class.
 */
public abstract class V3Message implements Serializable, IUseDirectFieldAccess
  {
  /**
   * a unique identifier for the client that this message is addressed to
   */
  public Object clientId = null;

  /**
   * a unique identifier for the message
   */
  public String messageId;

  /**
   * Set by ReqMessage to System.currentTimeMillis() when it is built.
   */
  public long timestamp;

  public int timeToLive;

  /**
   * the destination this message is addressed to
   */
  public String destination;

  /**
   * The id of the message that this message is in response to.
   */
  public String correlationId;
  
  // headers associated with the message
  public Hashtable headers;

  // the message body
  public BodyHolder body;

  /**
   * Base messages report no error; subclasses can override this.
   */
  public boolean isError()
    {
    return false;
    }

     /**
     * execute the v3message to create a response from the remote object
     */
  public abstract V3Message execute(Message parentMessage);
  }
