package welmeto.v3types;

import java.util.Hashtable;

import welmeto.dispatch.Invoker;
import welmeto.message.Message;
import welmeto.registry.ServiceRegistry;
import welmeto.util.ThreadContext;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * This class is the blaze request message.
*/
public class ReqMessage extends V3Message
  {

  public static String bytesToString(byte[] uri)
    {
    String ret;
    try {
      // Any failure, including a null array, is logged and yields an empty string instead of
      // propagating.
      ret = new String(uri, "UTF-8");
    } catch (Exception ex) {
      if (Log.isLogging(ILoggingConstants.EXCEPTION))
        Log.log(ILoggingConstants.EXCEPTION, "unable to convert byte array to UTF8 string", ex);
      ret = "";
    }
    return ret;
    }

  public String source;
  
  public String operation;

  public String messageRefType;

  public ReqMessage() { }

  public ReqMessage(String operation, Object messageBody)
  {
    // clientId is still null from the field initializer at this point, so a new upper-case GUID
    // string is always used.
    clientId = (clientId == null) ? new GUID().toString().toUpperCase() : clientId;
    messageId = new GUID().toString().toUpperCase();

    // The thread's responseMetadata table itself becomes the headers, not a copy.
    Hashtable responseMetaData = (Hashtable) ThreadContext.getProperties().get("responseMetadata");
    if( responseMetaData != null)
    {
      headers = responseMetaData;
    }
    else
    {
      headers = new Hashtable();
    }
    
    timestamp = System.currentTimeMillis();

    body = new BodyHolder();
    body.body = messageBody;
    this.timeToLive = 0;

    this.operation = operation;
  }

  /**
   * Overriden from V3Message.
   * This method is used to execute V3Message
   */
  @Override
  public V3Message execute(Message parentMessage)
    {
    if (Log.isLogging(ILoggingConstants.DEBUG))
      Log.log(ILoggingConstants.DEBUG, "v3message " + operation + " operation");

    // Normalise the body to an array holding the argument array: null becomes no arguments, and a
    // single value becomes the only argument.
    if(body.body==null)
    {
      body.body = new Object[]{new Object[0]};
    }
    else if(!body.body.getClass().isArray())
    {
      body.body = new Object[]{new Object[]{body.body}};
    }

    Object invokeResult;
    try
    {
      String destinationMapping = ServiceRegistry.getMapping(this.destination);
      // "*" mappings and GenericDestination are resolved to the source field.
      if(destinationMapping.equals("*") || destination.equals("GenericDestination"))
      {
        destination = source;
      }

      if(headers!=null)
      {
        ThreadContext.getProperties().put("requestHeaders", headers);
      }
      
      // Passes the first body element as the argument array; an empty body array or a non-array
      // first element throws and ends up as an ErrMessage.
      invokeResult = Invoker.handleInvoke(parentMessage, destination, operation, (Object[])((Object[]) body.body)[0]);
      if(invokeResult instanceof Throwable)
      {
        // A Throwable returned by the invoker is rethrown so that it takes the same ErrMessage
        // path as a thrown one.
        throw (Throwable)invokeResult;
      }
    }
    catch (Throwable e)
    {
       return new ErrMessage(this.messageId, e);
    }

    return new AckMessage(this.messageId, this.clientId, invokeResult, new Hashtable());

    }
  }
