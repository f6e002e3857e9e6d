package welmeto.client;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import welmeto.client.ioEngine.HTTPSerializationMode;
import welmeto.client.ioEngine.HttpIOEngine;
import welmeto.client.ioEngine.IOEngine;
import welmeto.config.ORBConfig;
import welmeto.types.Types;
import welmeto.util.Base64Encoder;
import welmeto.v3types.AckMessage;
import welmeto.v3types.AsyncMessage;
import welmeto.v3types.BodyHolder;
import welmeto.v3types.CommandMessage;
import welmeto.v3types.ErrMessage;
import welmeto.v3types.GUID;
import welmeto.v3types.ReqMessage;
import welmeto.v3types.V3Message;

public class WelmetoClient
  {
  private static final int DEFAULT_SOTIMEOUT = 0;
  /**
   * Loads the configuration before any type mapping is touched. Client mappings are added only
   * when no server class is mapped for that name yet, so existing mappings win.
   */
  static
    {
    ORBConfig.getORBConfig();
    if( Types.getMappedServerClass( "flex.messaging.messages.AcknowledgeMessage" ) == null )
      Types.addClientClassMapping( "flex.messaging.messages.AcknowledgeMessage", AckMessage.class );
    if( Types.getMappedServerClass( "flex.messaging.messages.RemotingMessage" ) == null )
      Types.addClientClassMapping( "flex.messaging.messages.RemotingMessage", ReqMessage.class );

    // Unlike the others, the RemotingMessage server mapping is always set and replaces any earlier
    // one.
    Types.addServerClassMapping( "flex.messaging.messages.RemotingMessage", ReqMessage.class );

    if( Types.getMappedServerClass( "flex.messaging.messages.ErrorMessage" ) == null )
      Types.addClientClassMapping( "flex.messaging.messages.ErrorMessage", ErrMessage.class );
    if( Types.getMappedServerClass( "flex.messaging.messages.CommandMessage" ) == null )
      Types.addClientClassMapping( "flex.messaging.messages.CommandMessage", CommandMessage.class );
    if( Types.getMappedServerClass( "flex.messaging.messages.AsyncMessage" ) == null )
      Types.addClientClassMapping( "flex.messaging.messages.AsyncMessage", AsyncMessage.class );
    }

  public static final String FLEX_MESSAGING_MESSAGES_ACKNOWLEDGE_MESSAGE = "flex.messaging.messages.AcknowledgeMessage";
  public static final String FLEX_MESSAGING_MESSAGES_ASYNC_MESSAGE = "flex.messaging.messages.AsyncMessage";
  public static final String FLEX_MESSAGING_MESSAGES_COMMAND_MESSAGE = "flex.messaging.messages.CommandMessage";
  public static final String FLEX_MESSAGING_MESSAGES_ERROR_MESSAGE = "flex.messaging.messages.ErrorMessage";
  public static final String FLEX_MESSAGING_MESSAGES_REMOTING_MESSAGE = "flex.messaging.messages.RemotingMessage";

  public static HTTPSerializationMode HTTP_SERIALIZATION_MODE = HTTPSerializationMode.AMF;

  private static final Object[] EMPTY_OBJECT_ARRAY = new Object[ 0 ];

  private String producerId; // sets as WelmeToClientId header on each message
  private IOEngine ioEngine;

  /**
   * Creates an instance of WelmetoClient class
   *
   * @param endpoint
   *          the endpoint of remote WelmeTo's messaging destination
   */
  public WelmetoClient( String endpoint )
    {
    this( endpoint, "GenericDestination", DEFAULT_SOTIMEOUT, null );
    }

  /**
   * Creates an instance of WelmetoClient class
   *
   * @param endpoint
   *          the endpoint of remote WelmeTo's messaging destination
   * @param timeout
   *          socket timeout in milliseconds
   */
  public WelmetoClient( String endpoint, int timeout )
    {
    this( endpoint, "GenericDestination", timeout, null );
    }

  /**
   * Creates an instance of WelmetoClient class
   *
   * @param endpoint
   *          the endpoint of remote WelmeTo's messaging destination
   * @param destination
   *          destination already configured in welmeto's services-config
   */
  public WelmetoClient( String endpoint, String destination )
    {
    this( endpoint, destination, DEFAULT_SOTIMEOUT, null );
    }

  /**
   * Creates an instance of WelmetoClient class
   *
   * @param endpoint
   *          the endpoint of remote WelmeTo's messaging destination
   * @param timeout
   *          socket timeout in milliseconds
   * @param destination
   *          destination already configured in welmeto's services-config
   */
  public WelmetoClient( String endpoint, int timeout, String destination )
    {
    this( endpoint, destination, timeout, null );
    }

  /**
   * Creates an instance of WelmetoClient class
   *
   * @param endpoint
   *          the endpoint of remote WelmeTo's messaging destination
   * @param destination
   *          destination already configured in welmeto's services-config
   * @param producerId
   *          a value to set as WelmeToClientId header in each message
   */
  public WelmetoClient( String endpoint, String destination, String producerId )
    {
    this( endpoint, destination, DEFAULT_SOTIMEOUT, producerId );
    }

  /**
   * Creates an instance of WelmetoClient class
   *
   * @param endpoint
   *          the endpoint of remote WelmeTo's messaging destination
   * @param timeout
   *          socket timeout in milliseconds
   * @param destination
   *          destination already configured in welmeto's services-config
   * @param producerId
   *          a value to set as WelmeToClientId header in each message
   */
  public WelmetoClient( String endpoint, String destination, int timeout, String producerId )
    {
    this.producerId = producerId;

    IdInfo idInfo = new IdInfo();
    idInfo.destination = destination;

    // The engine type is chosen from the endpoint. The destination stored in IdInfo is the default
    // used later by publish.
    ioEngine = IOEngine.getEngine( endpoint, idInfo );
    // With the constructors that take no timeout, DEFAULT_SOTIMEOUT (0) is passed here.
    ioEngine.setTimeout( timeout );
    }

  public IOEngine getIoEngine()
    {
    return ioEngine;
    }

  /**
   * Sets the producer Id this value is used inside a header to identify
   * producers. Consumers will receive this value in a message
   *
   * @param producerId
   *          a value to set as WelmeToClientId header in each message
   */
  public void setProducerId( String producerId )
    {
    this.producerId = producerId;
    }

  /**
   * returns producer Id
   *
   * @return producer Id
   */
  public String getProducerId()
    {
    return producerId;
    }

  /**
   * Invokes remote method on default destination
   *
   * @param methodName
   *          name of the method to invoke
   * @param args
   *          arguments for the method
   * @param result
   *          client's responder where Feedback is received
   * @throws Exception
   */
  public void invoke( String methodName, Object[] args, IResponder result ) throws Exception
    {
    invoke( null, methodName, args, result );
    }

  /**
   * Invokes remote method
   *
   * @param componentName
   *          fully qualified name of the server class
   * @param methodName
   *          name of the method to invoke
   * @param args
   *          arguments for the method
   * @param result
   *          client's responder where Feedback is received
   * @throws Exception
   */
  public void invoke( String componentName, String methodName, Object[] args, IResponder result ) throws Exception
    {
    invoke( componentName, methodName, args, null, null, null, result );
    }

  /**
   * Invokes remote method
   *
   * @param componentName
   *          fully qualified name of the server class
   * @param methodName
   *          name of the method to invoke
   * @param args
   *          arguments for the method
   * @param headers
   *          Headers as key-value pairs
   * @param attachments
   *          Message attachments in key-value format
   * @param result
   *          client's responder where Feedback is received
   * @throws Exception
   */
  public void invoke( String componentName, String methodName, Object[] args, Map<String, String> headers, Hashtable attachments, IResponder result ) throws Exception
    {
    invoke( componentName, methodName, args, headers, null, attachments, result );
    }

  /**
   * Invokes remote method
   *
   * @param componentName
   *          fully qualified name of the server class
   * @param methodName
   *          name of the method to invoke
   * @param args
   *          arguments for the method
   * @param headers
   *          Headers as key-value pairs
   * @param settings
   *          Message settings as key-value pairs
   * @param attachments
   *          Message attachments in key-value format
   * @param result
   *          client's responder where Feedback is received
   * @throws Exception
   */
  public void invoke( String componentName, String methodName, Object[] args, Map<String, String> headers, Map<String, Object> settings, Hashtable attachments, IResponder result ) throws Exception
    {
    // A null argument list becomes the shared empty array, so the engine never receives null args.
    args = args == null ? EMPTY_OBJECT_ARRAY : args;
    ioEngine.invoke( componentName, methodName, args, headers, settings, attachments, result );
    }

  /**
   * Performs subscribe on default destination
   * The returned object than can be used to unsubscribe on or set responder
   *
   * @param result
   *          client's responder where Feedback is received
   * @throws IOException
   *           occurs in case of any IO related errors
   */
  public Subscription subscribe( IResponder result ) throws IOException
    {
    return subscribe( result, null, null );
    }

  /**
   * Performs subscribe without a topic
   * The returned object than can be used to unsubscribe on or set responder
   *
   * @param result
   *          client's responder where Feedback is received
   * @param destination
   *          destination already configured in welmeto's services-config
   * @throws IOException
   *           occurs in case of any IO related errors
   */
  public Subscription subscribe( IResponder result, String destination ) throws IOException
    {
    return subscribe( result, destination, null );
    }

  /**
   * Performs subscribe
   * The returned object than can be used to unsubscribe on or set responder
   *
   * @param result
   *          client's responder where Feedback is received
   * @param destination
   *          destination already configured in welmeto's services-config
   * @param topic
   *          topic name
   * @throws IOException
   *           occurs in case of any IO related errors
   */
  public Subscription subscribe( IResponder result, String destination, String topic ) throws IOException
    {
    // The responder is attached and the subscription registered with the engine before the
    // subscribe request is sent, so feedback to that request has a target.
    final Subscription subscription = new Subscription( destination, topic, ioEngine );
    subscription.setResponder( result );
    ioEngine.setSubscription( subscription );
    subscription.subscribe();
    return subscription;
    }

  public void disconnect() throws IOException
    {
    disconnect( null );
    }

  /**
   * Disconnects from the server by ceasing any active listeners / subscribers as well as stopping the IOEngine instance.
   *
   * @param responder responder to get a feedback
   * @throws IOException
   */
  public void disconnect( IResponder responder ) throws IOException
    {
    try
      {
      // Subscriptions are only marked unsubscribed locally. A single disconnect command replaces
      // any per-subscription unsubscribe.
      Subscription[] subscriptions = ioEngine.getSubscriptions();

      //manually mark each subscription instance as unsubscribed
      for( Subscription s : subscriptions )
        s.setUnsubscribed();

      // 12 is the disconnect operation
      final CommandMessage cmdMsg = new CommandMessage( 12, null );
      final Hashtable headers = new Hashtable();
      // Hashtable rejects null, so the DSId goes in only once the server has assigned one. The
      // finally block stops the engine even when sending the command throws.
      if( ioEngine.getIdInfo().dsId != null )
        headers.put( "DSId", ioEngine.getIdInfo().dsId );
      cmdMsg.headers = headers;
      ioEngine.sendRequest( cmdMsg, responder == null ? new DefaultResponder() : responder );
      }
    finally
      {
      ioEngine.stop();
      }
    }

  /***************************** PUBLISH *****************************************/

  /**
   * Performs publish with null headers and no subtopic
   * @param body message body
   */
  public void publish( Object body ) throws IOException
    {
    publish( body, null, null, null, null );
    }

  /**
   * Performs publish with null headers and no subtopic
   * @param body message body
   * @param responder responder to get a feedback
   */
  public void publish( Object body, IResponder responder ) throws IOException
    {
    publish( body, null, null, responder, null );
    }

  /**
   * Performs publish with no subtopic
   * @param body message body
   * @param headers message headers
   */
  public void publish( Object body, Hashtable headers ) throws IOException
    {
    publish( body, headers, null, null, null );
    }

  /**
   * Performs publish with null headers
   * @param body message body
   * @param subtopic message sub topic
   */
  public void publish( Object body, String subtopic ) throws IOException
    {
    publish( body, null, subtopic, null, null );
    }

  public void publish( Object body, String subtopic, IResponder responder ) throws IOException
    {
    publish( body, null, subtopic, responder, null );
    }

  public void publish( Object body, Hashtable headers, IResponder responder ) throws IOException
    {
    publish( body, headers, null, responder, null );
    }

  public void publish( Object body, Hashtable headers, String subtopic ) throws IOException
    {
    publish( body, headers, subtopic, null, null );
    }


  public void publish( Object body, Hashtable headers, String subtopic, IResponder responder, String destination ) throws IOException
    {
    AsyncMessage msg;
    // A ready AsyncMessage is sent exactly as given. headers, subtopic, destination and producerId
    // are all ignored for it.
    if( body instanceof AsyncMessage )
      {
      msg = (AsyncMessage) body;
      }
    else
      {
      IdInfo idInfo = ioEngine.getIdInfo();

      msg = new AsyncMessage();
      if( destination != null )
        msg.destination = destination;
      else
        msg.destination = idInfo.destination;

      msg.body = new BodyHolder();
      msg.body.body = body;
      // A caller's headers table is used directly, not copied. The entries added below therefore
      // also appear in the caller's Hashtable.
      msg.headers = headers == null ? new Hashtable() : headers;
      // A fresh GUID, as the other messages get, so no two publishes share a messageId.
      msg.messageId = new GUID().toString();

      // Each put is guarded because Hashtable rejects null values. An explicit WelmeToClientId
      // already in the headers takes precedence over producerId.
      if( producerId != null && !msg.headers.containsKey( "WelmeToClientId" ) )
        msg.headers.put( "WelmeToClientId", producerId );

      if( subtopic != null )
        msg.headers.put( "DSSubtopic", subtopic );

      if( idInfo.dsId != null )
        msg.headers.put( "DSId", idInfo.dsId );
      }

    ioEngine.sendRequest( msg, responder == null ? new DefaultResponder() : responder );
    }

  /**
   * Performs login on a remote server for authorization
   * @param userid Login name
   * @param password Login password
   * @throws IllegalArgumentException
   */
  public void login( String userid, String password ) throws IllegalArgumentException, IOException
    {
    login( userid, password, null );
    }

  /**
   * Performs login on a remote server for authorization
   * @param userid Login name
   * @param password Login password
   * @param responder responder to get a feedback
   * @throws IllegalArgumentException
   */
  public void login( String userid, String password, IResponder responder ) throws IllegalArgumentException, IOException
    {
    // The credentials are Base64 of "userid:password" in UTF-8, for example "u" and "p" give
    // "dTpw". A null userid or password is encoded as the text "null".
    String credentials = Base64Encoder.toBase64String( ( userid + ":" + password ).getBytes( Charset.forName( "UTF-8" ) ) );
    // 8 is the login operation
    CommandMessage cmdMsg = new CommandMessage( 8, credentials );

    ioEngine.sendRequest( cmdMsg, responder == null ? new DefaultResponder() : responder );
    }

  /**
   * Performs logout on a remote server for authorization
   */
  public void logout() throws IOException
    {
    logout( null );
    }

  /**
   * Performs logout on a remote server for authorization
   * @param responder responder to get a feedback
   */
  public void logout( IResponder responder ) throws IOException
    {
    // 9 is the logout operation
    CommandMessage cmdMsg = new CommandMessage( 9, null );
    // The responder is passed through as given, even when null. login, publish and disconnect
    // substitute a DefaultResponder instead.
    ioEngine.sendRequest( cmdMsg, responder );
    }

  /**
   * Send a V3 Message wrappers to the server with a responder specified
   * @param message V3 Message wrapper to send
   * @param responder responder to get a feedback
   * @throws IOException
   */
  public void sendMessage( V3Message message, IResponder responder ) throws IOException
    {
    // The responder is passed through unchanged, null included.
    ioEngine.sendRequest( message, responder );
    }

  public void setHostnameVerifier( HostnameVerifier verifier )
    {
    ioEngine.setHostnameVerifier( verifier );
    }

  public HostnameVerifier getHostnameVerifier()
    {
    return ioEngine.getHostnameVerifier();
    }

  public void setCookiesDateFormat( String format )
    {
    // The format only applies to an HTTP engine. With any other engine the setter does nothing and
    // the getter returns null.
    if( ioEngine instanceof HttpIOEngine )
      ( (HttpIOEngine) ioEngine ).setCookiesDateFormat( format );
    }

  public String getCookiesDateFormat()
    {
    return ioEngine instanceof HttpIOEngine ? ( (HttpIOEngine) ioEngine ).getCookiesDateFormat() : null;
    }

  }
