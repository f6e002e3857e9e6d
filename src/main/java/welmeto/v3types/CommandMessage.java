package welmeto.v3types;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;

import welmeto.message.Message;
import welmeto.security.Credentials;
import welmeto.types.IAdaptingType;
import welmeto.util.ThreadContext;

/**
 * A command to the server: subscribe (0), unsubscribe (1), poll (2), login (8), logout (9),
 * disconnect (12).
 */
public class CommandMessage extends V3Message
  {
  public int operation;

  public CommandMessage()
    {
    }

  public CommandMessage( int operation, Object body )
    {
    this.operation = operation;
    this.messageId = new GUID().toString();
    this.timestamp = System.currentTimeMillis();
    this.headers = new Hashtable();
    this.body = new BodyHolder();
    this.body.body = body;
    }

  /**
   * Login keeps the credentials for the caller's session and logout drops them; the other
   * operations are acknowledged here and served by the messaging endpoint.
   */
  @Override
  public V3Message execute( Message parentMessage )
    {
    if( operation == 8 )
      {
      // the body is Base64 of "userid:password"
      String text = new String( Base64.getDecoder().decode( (String) getBodyValue() ), StandardCharsets.UTF_8 );
      int separator = text.indexOf( ':' );
      ThreadContext.setCallerCredentials( new Credentials( text.substring( 0, separator ), text.substring( separator + 1 ) ) );
      }
    else if( operation == 9 )
      ThreadContext.setCallerCredentials( null );

    return new AckMessage( messageId, clientId, null, new Hashtable() );
    }

  private Object getBodyValue()
    {
    Object value = body == null ? null : body.body;

    if( value instanceof Object[] && ( (Object[]) value ).length == 1 )
      value = ( (Object[]) value )[ 0 ];

    return value instanceof IAdaptingType ? ( (IAdaptingType) value ).defaultAdapt() : value;
    }
  }
