/*
 * Connects to an RTMP server over a MINA NIO socket and routes each decoded RTMP packet either to
 * the base handler's callbacks or to the client stream it belongs to. The constructor wires a MINA
 * IO handler in client mode, with this object as its handler and a codec factory built from this
 * package's serializer, deserializer, encoder and decoder. startConnector opens the socket and
 * waits up to seven seconds for the connect. disconnect disposes that connector, so startConnector
 * must have run first. Two Red5 methods are looked up by reflection once per class load and are
 * invoked on every message if they were found.
 */
package welmeto.client;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.red5.server.api.Red5;
import org.red5.server.api.event.IEventDispatcher;
import org.red5.server.api.stream.IClientStream;
import org.red5.server.net.protocol.ProtocolState;
import org.red5.server.net.rtmp.BaseRTMPClientHandler;
import org.red5.server.net.rtmp.Channel;
import org.red5.server.net.rtmp.RTMPConnection;
import org.red5.server.net.rtmp.RTMPMinaIoHandler;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.codec.RTMPMinaCodecFactory;
import org.red5.server.net.rtmp.event.BytesRead;
import org.red5.server.net.rtmp.event.ChunkSize;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.event.Invoke;
import org.red5.server.net.rtmp.event.Notify;
import org.red5.server.net.rtmp.event.Ping;
import org.red5.server.net.rtmp.event.Unknown;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.net.rtmp.message.Packet;
import org.red5.server.net.rtmp.message.StreamAction;
import org.red5.server.so.SharedObjectMessage;

import welmeto.messaging.WelmeToDeserializer;
import welmeto.messaging.WebORBRTMPMinaProtocolDecoder;
import welmeto.messaging.WebORBRTMPMinaProtocolEncoder;
import welmeto.messaging.WelmeToSerializer;
import welmeto.util.ClassLoaders;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class WebORBRTMPClient extends BaseRTMPClientHandler
  {
  /**
   * Milliseconds that startConnector waits for the connect before returning.
   */
  protected static final int CONNECTOR_WORKER_TIMEOUT = 7000;
  /**
   * Null when the lookup failed, in which case messageReceived skips the call.
   */
  private static final Method setStreamIdMethod;
  private static final Method messageReceivedMethod;

  protected SocketConnector socketConnector;
  protected final RTMPMinaIoHandler ioHandler = new RTMPMinaIoHandler();

  /**
   * Each lookup has its own try, so one failing does not disable the other; getDeclaredMethod can
   * return non-public methods, and setAccessible lets invoke call them.
   */
  static
    {
    Method _setStreamIdMethod;
    try
      {
      _setStreamIdMethod   = ClassLoaders.loadClass( "org.red5.server.net.rtmp.BaseRTMPHandler" ).getDeclaredMethod( "setStreamId", int.class );
      _setStreamIdMethod.setAccessible( true );
      }
    catch( Exception e ) { _setStreamIdMethod = null; }
    setStreamIdMethod = _setStreamIdMethod;

    Method _messageReceivedMethod;
    try
      {
      // The method is looked up with no parameters and is later invoked on the connection of each
      // incoming packet.
      _messageReceivedMethod = ClassLoaders.loadClass( "org.red5.server.net.rtmp.RTMPConnection" ).getDeclaredMethod( "messageReceived" );
      _messageReceivedMethod.setAccessible( true );
      }
    catch( Exception e ) { _messageReceivedMethod = null; }
    messageReceivedMethod = _messageReceivedMethod;
    }

  public WebORBRTMPClient()
    {
    // A new codec factory is built for each client instance.
    ioHandler.setCodecFactory( getMyCodecFactory() );
    ioHandler.setMode( true );
    ioHandler.setHandler( this );
    ioHandler.setRtmpConnManager( getConnManager() );
    }

  /**
   * init runs only after both the encoder and the decoder are set, so the factory starts with this
   * package's codecs rather than defaults.
   */
  public ProtocolCodecFactory getMyCodecFactory()
    {
    final WelmeToSerializer serializer = new WelmeToSerializer();
    final WelmeToDeserializer deserializer = new WelmeToDeserializer();
    final RTMPMinaCodecFactory codecFactory = new RTMPMinaCodecFactory();
    final WebORBRTMPMinaProtocolDecoder decoder = new WebORBRTMPMinaProtocolDecoder();
    final WebORBRTMPMinaProtocolEncoder encoder = new WebORBRTMPMinaProtocolEncoder();

    decoder.setDeserializer( deserializer );
    encoder.setSerializer( serializer );
    codecFactory.setMinaEncoder( encoder );
    codecFactory.setMinaDecoder( decoder );
    codecFactory.init();

    return codecFactory;
    }

  @Override
  public Map<String, Object> makeDefaultConnectionParams( String host, int port, String appName )
    {
    final Map<String, Object> paramMap = super.makeDefaultConnectionParams( host, port, appName );

    if( !paramMap.containsKey( "tcUrl" ) )
      paramMap.put( "tcUrl", String.format( "rtmp://%s:%s/%s", host, port, appName ) );

    return paramMap;
    }

  protected void startConnector( String host, int port )
    {
    socketConnector = new NioSocketConnector();
    socketConnector.setHandler( ioHandler );

    final ConnectFuture future = socketConnector.connect( new InetSocketAddress( host, port ) );

    // getSession throws when the connect failed, and the listener then reports the error and
    // disposes the connector.
    future.addListener( new IoFutureListener<ConnectFuture>()
      {
      @Override
      public void operationComplete( ConnectFuture future )
        {
        try
          {
          future.getSession();
          }
        catch( Throwable e )
          {
          handleException( e );
          socketConnector.dispose();
          }
        }
      } );

    // On timeout this returns without an error, and a later failure still reaches the listener.
    future.awaitUninterruptibly( CONNECTOR_WORKER_TIMEOUT );
    }

  @Override
  public void disconnect()
    {
    socketConnector.dispose();
    super.disconnect();
    }

  /**
   * The incoming object must be a Packet; its header gives the channel id, the stream id and the
   * data type used by the switch.
   */
  public void messageReceived( RTMPConnection conn, ProtocolState state, Object in ) throws Exception
    {
    IRTMPEvent event = null;

    try
      {
      final Packet packet = (Packet) in;
      event = packet.getMessage();
      final Header header = packet.getHeader();
      final Channel channel = conn.getChannel( header.getChannelId() );
      final IClientStream stream = conn.getStreamById( header.getStreamId() );

      if( Log.isLogging( ILoggingConstants.DEBUG ) )
        {
        Log.log( ILoggingConstants.DEBUG, "Message received" );
        Log.log( ILoggingConstants.DEBUG, "Stream Id: " + header );
        Log.log( ILoggingConstants.DEBUG, "Channel: " + channel );
        }

      // Stores the connection in Red5's thread-local, so code running on this thread during
      // dispatch can reach it.
      Red5.setConnectionLocal( conn );

      // Sets the stream id on this handler before dispatch, so the base handler sees the stream of
      // the current packet.
      if( setStreamIdMethod != null )
        setStreamIdMethod.invoke( this, header.getStreamId() );

      if( messageReceivedMethod != null )
        messageReceivedMethod.invoke( conn );

      event.setSource( conn );
      // The RTMP data type selects the route, and stream-bound types are dropped when no stream
      // matches the id.
      switch( header.getDataType() )
        {
        case 8: // audio data
          // Audio and video are marked with source type 1 before they go to the stream.
          event.setSourceType( (byte) 1 );
          if( stream != null )
            {
            ( (IEventDispatcher) stream ).dispatchEvent( event );
            }
          break;
        case 9: // video data
          event.setSourceType( (byte) 1 );
          if( stream != null )
            ( (IEventDispatcher) stream ).dispatchEvent( event );
          break;
        case 15: // flex stream send
          if( stream != null )
            ( (IEventDispatcher) stream ).dispatchEvent( event );
          break;
        case 17: // flex message
          onInvoke( conn, channel, header, (Invoke) event, (RTMP) state );
          break;
        case 20: // invoke
          onInvoke( conn, channel, header, (Invoke) event, (RTMP) state );
          // The invoke handler runs first; the extra forwarding applies only to calls on a
          // non-zero stream.
          if( event.getHeader().getStreamId() != 0 )
            {
            String serviceName = ((Invoke) event).getCall().getServiceName();

            if( serviceName == null && StreamAction.PUBLISH.equals( ((Invoke) event).getCall().getServiceMethodName() ) )
              {
              // a publish call on a non-zero stream is also forwarded to that stream
              IClientStream ns = conn.getStreamById( header.getStreamId() );
              if( ns != null )
                ( (IEventDispatcher) ns ).dispatchEvent( event );
              }
            }
          break;
        // Both shared object types go to the same handler.
        case 16: // flex shared object
        case 19: // shared object
          onSharedObject( conn, channel, header, (SharedObjectMessage) event );
          break;
        case 18: // notify
          // A notify with data is sent to its stream if one exists; otherwise it is handled like
          // an invoke.
          if( ((Notify) event).getData() != null && stream != null )
            {
            ( (IEventDispatcher) stream ).dispatchEvent( event );
            }
          else
            {
            onInvoke( conn, channel, header, (Notify) event, (RTMP) state );
            }

          break;
        case 4: // ping
          onPing( conn, channel, header, (Ping) event );
          break;
        case 3: // bytes read
          onStreamBytesRead( conn, channel, header, (BytesRead) event );
          break;
        case 1: // chunk size
          onChunkSize( conn, channel, header, (ChunkSize) event );
          break;
        // Unrecognised types are logged at debug level and otherwise ignored.
        default:
          if( Log.isLogging( ILoggingConstants.DEBUG ) )
            Log.log( ILoggingConstants.DEBUG, "Unknown type: " + header.getDataType() );
          break;
        }

      if( event instanceof Unknown )
        Log.log( ILoggingConstants.INFO, event );
      }
    catch( RuntimeException e )
      {
      // Only runtime exceptions are caught and logged here; checked exceptions, such as those from
      // the reflective calls, propagate to the caller.
      if( Log.isLogging( ILoggingConstants.ERROR ) )
        Log.log( ILoggingConstants.ERROR, e );
      }

    // The event stays null if the cast to Packet failed; otherwise it is released once, after
    // routing, even when a runtime exception occurred.
    if( event != null )
      event.release();
    }
  }
