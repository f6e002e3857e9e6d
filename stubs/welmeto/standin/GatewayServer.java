/* STAND-IN for the serving endpoint (not part of this project): an HTTP gateway on 127.0.0.1, described below. */
package welmeto.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpSession;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import welmeto.config.ORBConfig;
import welmeto.message.Message;
import welmeto.protocols.ProtocolRegistry;
import welmeto.protocols.amfx.RequestParser;
import welmeto.reader.MessageDataReader;
import welmeto.util.ThreadContext;
import welmeto.util.cache.Cache;
import welmeto.util.io.ISerializer;
import welmeto.util.io.Serializer;
import welmeto.v3types.AsyncMessage;
import welmeto.v3types.CommandMessage;
import welmeto.v3types.GUID;
import welmeto.v3types.V3Message;

/**
 * STAND-IN for the serving endpoint, which is not part of this project: an HTTP server on
 * 127.0.0.1 that reads each posted AMF or AMFX packet with the project's readers, runs the V3
 * message's own execute (requests reach service classes through the Invoker), and writes the
 * answer with the project's writers in the same format. Sessions are kept by a cookie; published
 * messages are kept per destination and subtopic until the subscribers poll for them.
 */
public class GatewayServer
  {
  public static final String SESSION_COOKIE = "WELMETOSESSION";

  private HttpServer server;
  private ExecutorService executor = Executors.newCachedThreadPool();
  private Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();
  private Map<String, List<AsyncMessage>> published = new ConcurrentHashMap<String, List<AsyncMessage>>();
  private Map<String, Subscriber> subscribers = new ConcurrentHashMap<String, Subscriber>();

  private static class Subscriber
    {
    String key;
    String sessionId;
    int next;
    }

  public GatewayServer( int port ) throws IOException
    {
    ORBConfig.getORBConfig();
    server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
    server.createContext( "/", this::handle );
    server.setExecutor( executor );
    server.start();
    }

  public int getPort()
    {
    return server.getAddress().getPort();
    }

  public int getSubscriberCount()
    {
    return subscribers.size();
    }

  public void stop()
    {
    server.stop( 0 );
    executor.shutdownNow();
    }

  private void handle( HttpExchange exchange ) throws IOException
    {
    try
      {
      boolean xml = String.valueOf( exchange.getRequestHeaders().getFirst( "Content-Type" ) ).contains( "xml" );
      HttpSession session = getSession( exchange );
      ThreadContext.httpSession.set( session );

      Message request = xml ? new RequestParser().parseRequest( exchange.getRequestBody() ) : new MessageDataReader().readMessage( exchange.getRequestBody() );
      ThreadContext.getProperties().put( "request_bodies_count", request.getResponseBodies().length );
      ThreadContext.getProperties().put( Cache.CURRENT_PROTOCOL, xml ? ProtocolRegistry.AMFX : ProtocolRegistry.AMF );
      Object data = request.getRequestBodyData();
      V3Message message = (V3Message) ( data instanceof Object[] ? ( (Object[]) data )[ 0 ] : data );
      V3Message answer = message.execute( request );
      route( message, answer, session.getId() );
      answer.headers.put( "DSId", session.getId() );

      request.getResponseBodies()[ 0 ].setResponseObject( answer );
      byte[] bytes = Serializer.toBytes( request, xml ? ISerializer.AMFX : ISerializer.AMF3 );
      exchange.getResponseHeaders().set( "Content-Type", xml ? "application/xml" : "application/x-amf" );
      exchange.sendResponseHeaders( 200, bytes.length );
      OutputStream out = exchange.getResponseBody();
      out.write( bytes );
      out.close();
      }
    catch( Exception e )
      {
      e.printStackTrace();
      exchange.sendResponseHeaders( 500, -1 );
      }
    finally
      {
      ThreadContext.cleanup();
      exchange.close();
      }
    }

  /**
   * The messaging part of the endpoint: publish, subscribe, unsubscribe, poll and disconnect.
   */
  private void route( V3Message message, V3Message answer, String sessionId )
    {
    String clientId = String.valueOf( message.clientId );

    if( message instanceof AsyncMessage )
      getMessages( key( message ) ).add( (AsyncMessage) message );

    if( !( message instanceof CommandMessage ) )
      return;

    switch( ( (CommandMessage) message ).operation )
      {
      case 0:
        Subscriber subscriber = new Subscriber();
        subscriber.key = key( message );
        subscriber.sessionId = sessionId;
        subscriber.next = getMessages( subscriber.key ).size();
        subscribers.put( clientId, subscriber );
        break;

      case 1:
        subscribers.remove( clientId );
        break;

      case 2:
        List<AsyncMessage> pushed = new ArrayList<AsyncMessage>();
        Subscriber polling = subscribers.get( clientId );

        if( polling != null )
          {
          List<AsyncMessage> messages = getMessages( polling.key );

          for( ; polling.next < messages.size(); polling.next++ )
            pushed.add( copy( messages.get( polling.next ), clientId ) );
          }

        answer.body.body = pushed.toArray();
        break;

      case 12:
        subscribers.values().removeIf( s -> s.sessionId.equals( sessionId ) );
        break;
      }
    }

  /**
   * Where published messages are kept and subscribers listen: the destination and the subtopic.
   */
  public static String key( V3Message message )
    {
    Object subtopic = message.headers == null ? null : message.headers.get( "DSSubtopic" );
    return message.destination + "/" + ( subtopic == null ? "" : subtopic );
    }

  private List<AsyncMessage> getMessages( String key )
    {
    return published.computeIfAbsent( key, k -> new java.util.concurrent.CopyOnWriteArrayList<AsyncMessage>() );
    }

  /**
   * The published message as one subscriber receives it: addressed to that client.
   */
  public static AsyncMessage copy( AsyncMessage message, String clientId )
    {
    AsyncMessage result = new AsyncMessage();
    result.clientId = clientId;
    result.messageId = message.messageId;
    result.timestamp = message.timestamp;
    result.destination = message.destination;
    result.headers = message.headers;
    result.body = message.body;
    return result;
    }

  private HttpSession getSession( HttpExchange exchange )
    {
    String cookies = exchange.getRequestHeaders().getFirst( "Cookie" );

    if( cookies != null )
      for( String cookie : cookies.split( ";" ) )
        if( cookie.trim().startsWith( SESSION_COOKIE + "=" ) && sessions.containsKey( cookie.trim().substring( SESSION_COOKIE.length() + 1 ) ) )
          return sessions.get( cookie.trim().substring( SESSION_COOKIE.length() + 1 ) );

    String id = new GUID().toHexString();
    Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
    // The session is a proxy that answers only getId, getAttribute, setAttribute, removeAttribute,
    // hashCode and equals. Every other HttpSession method, such as getCreationTime, invalidate or
    // toString, throws UnsupportedOperationException here, unlike a servlet container's session,
    // which supports them all.
    HttpSession session = (HttpSession) Proxy.newProxyInstance( HttpSession.class.getClassLoader(), new Class[]{ HttpSession.class }, ( proxy, method, args ) ->
      {
      switch( method.getName() )
        {
        case "getId": return id;
        case "getAttribute": return attributes.get( args[ 0 ] );
        case "setAttribute": attributes.put( (String) args[ 0 ], args[ 1 ] ); return null;
        case "removeAttribute": attributes.remove( args[ 0 ] ); return null;
        case "hashCode": return id.hashCode();
        case "equals": return proxy == args[ 0 ];
        default: throw new UnsupportedOperationException( method.getName() );
        }
      } );
    sessions.put( id, session );

    SimpleDateFormat format = new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss z", Locale.US );
    format.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
    String expires = format.format( new Date( System.currentTimeMillis() + 24L * 3600 * 1000 ) );
    exchange.getResponseHeaders().add( "Set-Cookie", SESSION_COOKIE + "=" + id + "; Expires=" + expires + "; Path=/" );
    return session;
    }

  public static void main( String[] args ) throws IOException
    {
    GatewayServer server = new GatewayServer( args.length > 0 ? Integer.parseInt( args[ 0 ] ) : 8080 );
    System.out.println( "welmeto stand-in gateway on http://127.0.0.1:" + server.getPort() + "/" );
    }
  }
