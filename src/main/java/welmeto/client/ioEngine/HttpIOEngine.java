/*
 * Sends each V3 message as one HTTP POST and reads the answer from the same response. send wraps
 * the message in a version-3 AMF envelope with a single body and serializes it as binary AMF or as
 * AMFX, depending on WelmetoClient.HTTP_SERIALIZATION_MODE. It then posts the envelope to the
 * gateway, parses the response and passes the V3 message found in it to processV3Message. Cookies
 * from Set-Cookie headers are stored under the gateway URI and sent back on later requests. The
 * first setSubscription starts one daemon thread that, until stop clears it, sends a poll command
 * for each subscribed Subscription every round and routes pushed AsyncMessages by client id.
 */
package welmeto.client.ioEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import welmeto.client.IResponder;
import welmeto.client.IdInfo;
import welmeto.client.Fault;
import welmeto.client.Subscription;
import welmeto.client.WelmetoClient;
import welmeto.client.cookies.ConcurrentCookieStore;
import welmeto.client.cookies.CookieUtil;
import welmeto.message.Body;
import welmeto.message.Header;
import welmeto.message.Message;
import welmeto.reader.MessageDataReader;
import welmeto.types.IAdaptingType;
import welmeto.util.io.ISerializer;
import welmeto.util.io.Serializer;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.v3types.AsyncMessage;
import welmeto.v3types.V3Message;

/**
 * Posts each V3 message to the gateway over HTTP(S) in AMF or AMFX and reads the answer from the
 * same response. Subscriptions are served by polling the gateway.
 */
public class HttpIOEngine extends IOEngine
  {
  /**
   * Pause in milliseconds between poll rounds; a round sends its requests one after another, so it
   * can itself take up to the timeout per subscription.
   */
  private static final int POLL_INTERVAL = 100;
  /**
   * One shared instance writes AMF3 and reads answers with MessageDataReader, whereas send creates
   * new XML settings on every request.
   */
  private static final ISerializationSettings AMF_SETTINGS = new ISerializationSettings()
    {
    public String getContentType()
      {
      return "application/x-amf";
      }

    public int getSerializerType()
      {
      return ISerializer.AMF3;
      }

    public Message parseResponse( InputStream in ) throws Exception
      {
      return new MessageDataReader().readMessage( in );
      }
    };

  /**
   * Cookies keyed by the gateway URI; send reads and writes it from caller threads and from the
   * poll thread.
   */
  private ConcurrentCookieStore cookieStore = new ConcurrentCookieStore();
  /**
   * Holds the pattern exposed by setCookiesDateFormat and getCookiesDateFormat, and parses each
   * Set-Cookie value in send.
   */
  private CookieUtil cookieUtil = new CookieUtil();
  /**
   * The running poll thread, or null; volatile because poll compares it with its own thread on
   * each loop, so stop setting it to null ends the loop.
   */
  private volatile Thread poller;

  public HttpIOEngine( String gateway, IdInfo idInfo )
    {
    super( gateway, idInfo );
    }

  public void setCookiesDateFormat( String format )
    {
    cookieUtil.setCustomDateFormatPattern( format );
    }

  public String getCookiesDateFormat()
    {
    return cookieUtil.getCustomDateFormatPattern();
    }

  /**
   * Builds the request through createRequestMessage and posts it with the caller's extra HTTP
   * headers.
   */
  public void invoke( String className, String methodName, Object[] args, Map<String, String> httpHeaders, Map<String, Object> settings, Hashtable headers, IResponder responder ) throws Exception
    {
    send( createRequestMessage( className, methodName, args, headers ), responder, httpHeaders );
    }

  /**
   * Used for messages that are already built, such as subscription commands, and adds no extra
   * HTTP headers.
   */
  public void sendRequest( V3Message message, IResponder responder ) throws IOException
    {
    send( message, responder, null );
    }

  private void send( V3Message message, IResponder responder, Map<String, String> httpHeaders ) throws IOException
    {
    // The mode is read on every call, so a change to WelmetoClient.HTTP_SERIALIZATION_MODE takes
    // effect with the next request.
    ISerializationSettings settings = WelmetoClient.HTTP_SERIALIZATION_MODE == HTTPSerializationMode.AMF ? AMF_SETTINGS : new XMLSerializationSettings();
    Body body = new Body( "null", "/1", -1, null );
    body.setResponseObject( new Object[]{ message } );
    byte[] request;

    try
      {
      // Version 3 with no AMF headers; any serializer exception is wrapped so the method only
      // throws IOException.
      request = Serializer.toBytes( new Message( 3, new Header[ 0 ], new Body[]{ body } ), settings.getSerializerType() );
      }
    catch( Exception e )
      {
      throw new IOException( "unable to serialize the request", e );
      }

    // This URI is the cookie store key both for reading cookies here and for storing Set-Cookie
    // values below.
    URI uri = URI.create( gateway );
    HttpURLConnection connection = (HttpURLConnection) new URL( gateway ).openConnection();

    // A verifier is applied only to HTTPS connections; without one, the connection keeps its
    // default verifier.
    if( connection instanceof HttpsURLConnection && getHostnameVerifier() != null )
      ( (HttpsURLConnection) connection ).setHostnameVerifier( getHostnameVerifier() );

    // timeout is in milliseconds; 0, which the field holds until setTimeout is called, makes
    // connect and read wait without limit.
    connection.setConnectTimeout( timeout );
    connection.setReadTimeout( timeout );
    connection.setDoOutput( true );
    connection.setRequestMethod( "POST" );
    connection.setRequestProperty( "Content-Type", settings.getContentType() );

    // Caller headers are set after Content-Type, so a caller header named Content-Type replaces
    // it.
    if( httpHeaders != null )
      for( Map.Entry<String, String> header : httpHeaders.entrySet() )
        connection.setRequestProperty( header.getKey(), header.getValue() );

    StringBuilder cookies = new StringBuilder();

    // Expired cookies are skipped, and the rest are joined as name=value pairs, e.g. a=1 and b=2
    // give "a=1; b=2".
    for( HttpCookie cookie : cookieStore.get( uri ) )
      if( !cookie.hasExpired() )
        cookies.append( cookies.length() == 0 ? "" : "; " ).append( cookie.getName() ).append( '=' ).append( cookie.getValue() );

    if( cookies.length() > 0 )
      connection.setRequestProperty( "Cookie", cookies.toString() );

    // The body must be written and the stream closed before getResponseCode, which completes the
    // exchange and reads the status.
    OutputStream out = connection.getOutputStream();
    out.write( request );
    out.close();

    // Any status other than 200 fails the call before cookies are stored or the body is read.
    if( connection.getResponseCode() != HttpURLConnection.HTTP_OK )
      throw new IOException( "server answered " + connection.getResponseCode() + " " + connection.getResponseMessage() );

    // Header names are compared without regard to case, and each Set-Cookie value is parsed and
    // stored under the gateway URI.
    for( Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet() )
      if( "Set-Cookie".equalsIgnoreCase( header.getKey() ) )
        for( String value : header.getValue() )
          cookieStore.add( uri, cookieUtil.parse( value ) );

    Message response;
    InputStream in = connection.getInputStream();

    try
      {
      // The stream is closed in finally whether parsing succeeds or not.
      response = settings.parseResponse( in );
      }
    catch( Exception e )
      {
      throw new IOException( "unable to read the response", e );
      }
    finally
      {
      in.close();
      }

    // processV3Message runs on the calling thread, so the responder is called before send returns.
    processV3Message( toV3Message( response.getRequestBodyData() ), responder );
    }

  /**
   * The answer's body is the V3 message itself or an array holding it.
   */
  private static V3Message toV3Message( Object data )
    {
    // Adapting types are adapted first, then an array gives its first element; data that is not a
    // V3Message makes the cast throw ClassCastException.
    if( data instanceof IAdaptingType )
      data = ( (IAdaptingType) data ).defaultAdapt();

    if( data instanceof Object[] )
      data = ( (Object[]) data )[ 0 ];

    return (V3Message) data;
    }

  /**
   * Later calls only add to the list, because the running poller reads getSubscriptions again on
   * every round.
   */
  public void setSubscription( Subscription subscription )
    {
    super.setSubscription( subscription );

    synchronized( this )
      {
      // The check and the start are under the lock, so two concurrent first calls start only one
      // thread.
      if( poller == null )
        {
        poller = new Thread( new Runnable()
          {
          public void run()
            {
            poll();
            }
          }, "welmeto-poll" );
        // As a daemon, the poll thread does not keep the JVM running.
        poller.setDaemon( true );
        poller.start();
        }
      }
    }

  /**
   * Asks the gateway for the messages waiting for each active subscription until the engine stops.
   */
  private void poll()
    {
    // Each AsyncMessage in a poll answer goes to the responder of the subscribed Subscription with
    // its clientId; when none matches, processV3Message only records the DSId.
    IResponder pollResponder = new IResponder()
      {
      public void responseHandler( Object messages )
        {
        if( messages instanceof Object[] )
          for( Object message : (Object[]) messages )
            if( message instanceof AsyncMessage )
              processV3Message( (AsyncMessage) message, getResponder( String.valueOf( ( (AsyncMessage) message ).clientId ) ) );
        }

      // Faults from polls are only logged and never reach subscribers.
      public void errorHandler( Fault fault )
        {
        if( Log.isLogging( ILoggingConstants.ERROR ) )
          Log.log( ILoggingConstants.ERROR, "poll failed: " + fault.getMessage() );
        }
      };

    // Runs while this thread is still the registered poller, so stop ends the loop at the next
    // check even when no interrupt reaches it.
    while( poller == Thread.currentThread() )
      {
      // An IOException for one subscription is logged and the remaining subscriptions are still
      // polled in this round.
      for( Subscription subscription : getSubscriptions() )
        {
        try
          {
          if( subscription.isSubscribed() )
            // 2 is the poll operation
            sendRequest( subscription.createCommand( 2 ), pollResponder );
          }
        catch( IOException e )
          {
          if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
            Log.log( ILoggingConstants.EXCEPTION, "poll failed", e );
          }
        }

      try
        {
        // An interrupt during the sleep, as stop sends, ends the thread at once.
        Thread.sleep( POLL_INTERVAL );
        }
      catch( InterruptedException e )
        {
        return;
        }
      }
    }

  /**
   * Clears the field before interrupting so the loop condition fails even when the interrupt lands
   * outside the sleep; a later setSubscription then starts a new poller.
   */
  public void stop()
    {
    Thread thread = poller;
    poller = null;

    if( thread != null )
      thread.interrupt();
    }
  }
