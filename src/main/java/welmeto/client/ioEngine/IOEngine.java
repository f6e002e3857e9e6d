package welmeto.client.ioEngine;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;

import welmeto.client.Fault;
import welmeto.client.IResponder;
import welmeto.client.IdInfo;
import welmeto.client.Subscription;
import welmeto.types.IAdaptingType;
import welmeto.v3types.AsyncMessage;
import welmeto.v3types.ErrMessage;
import welmeto.v3types.ReqMessage;
import welmeto.v3types.V3Message;

/**
 * Sends V3 messages to a gateway and hands what comes back to the responders.
 */
public abstract class IOEngine
  {
  protected String gateway;
  /**
   * Milliseconds; it stays 0 until setTimeout is called.
   */
  protected int timeout;
  /**
   * Shared with the caller; processV3Message writes its dsId and createRequestMessage reads it.
   */
  private IdInfo idInfo;
  private HostnameVerifier hostnameVerifier;
  /**
   * Copy-on-write, so the poll thread can iterate over the list while other threads add
   * subscriptions without locking.
   */
  private CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();

  protected IOEngine( String gateway, IdInfo idInfo )
    {
    this.gateway = gateway;
    this.idInfo = idInfo;
    }

  public static IOEngine getEngine( String endpoint, IdInfo idInfo )
    {
    if( endpoint.startsWith( "rtmp://" ) )
      return new RTMPEngine( endpoint, idInfo );

    return new HttpIOEngine( endpoint, idInfo );
    }

  public void setTimeout( int timeout )
    {
    this.timeout = timeout;
    }

  public void setSubscription( Subscription subscription )
    {
    subscriptions.add( subscription );
    }

  public Subscription[] getSubscriptions()
    {
    // Returns a snapshot array, so subscriptions added later do not affect a loop over it.
    return subscriptions.toArray( new Subscription[ 0 ] );
    }

  public IdInfo getIdInfo()
    {
    return idInfo;
    }

  public void stop()
    {
    }

  public void setHostnameVerifier( HostnameVerifier hostnameVerifier )
    {
    this.hostnameVerifier = hostnameVerifier;
    }

  public HostnameVerifier getHostnameVerifier()
    {
    return hostnameVerifier;
    }

  public abstract void sendRequest( V3Message message, IResponder responder ) throws IOException;

  public abstract void invoke( String className, String methodName, Object[] args, Map<String, String> httpHeaders, Map<String, Object> settings, Hashtable headers, IResponder responder ) throws Exception;

  /**
   * An error becomes a Fault, a pushed message goes to the responder as it is, any other message
   * gives its body. The server's id in the headers is kept for later requests.
   */
  protected void processV3Message( V3Message message, IResponder responder )
    {
    if( message == null )
      return;

    // A DSId header in any answer replaces the stored id, and String.valueOf turns a value that is
    // not a string into text.
    if( message.headers != null && message.headers.get( "DSId" ) != null )
      idInfo.dsId = String.valueOf( message.headers.get( "DSId" ) );

    Object body = message.body == null ? null : message.body.body;

    // Adapting types are adapted, either as the whole body or as array elements changed in place,
    // and then written back into the message.
    if( body instanceof IAdaptingType )
      body = ( (IAdaptingType) body ).defaultAdapt();
    else if( body instanceof Object[] )
      for( int i = 0; i < ( (Object[]) body ).length; i++ )
        if( ( (Object[]) body )[ i ] instanceof IAdaptingType )
          ( (Object[]) body )[ i ] = ( (IAdaptingType) ( (Object[]) body )[ i ] ).defaultAdapt();

    if( message.body != null )
      message.body.body = body;

    // Without a responder only the DSId and body updates above take place.
    if( responder == null )
      return;

    // isError decides the path and the cast expects an ErrMessage; a pushed AsyncMessage is passed
    // whole, while any other reply passes only its body.
    if( message.isError() )
      {
      ErrMessage error = (ErrMessage) message;
      responder.errorHandler( new Fault( error.faultString, error.faultDetail ) );
      }
    else if( message instanceof AsyncMessage )
      responder.responseHandler( message );
    else
      responder.responseHandler( body );
    }

  /**
   * Only subscribed subscriptions match, and null is returned when none has this client id.
   */
  protected IResponder getResponder( String clientId )
    {
    for( Subscription subscription : subscriptions )
      if( subscription.isSubscribed() && subscription.getClientId().equals( clientId ) )
        return subscription.getResponder();

    return null;
    }

  protected V3Message createRequestMessage( String className, String methodName, Object[] args, Hashtable headers )
    {
    // the body's first element is the argument array
    ReqMessage message = new ReqMessage( methodName, new Object[]{ args } );
    // The destination comes from idInfo, and className travels as the message source.
    message.destination = idInfo.destination;
    message.source = className;

    // Caller headers are copied first, so a stored DSId overrides any DSId they carry.
    if( headers != null )
      message.headers.putAll( headers );

    if( idInfo.dsId != null )
      message.headers.put( "DSId", idInfo.dsId );

    return message;
    }
  }
