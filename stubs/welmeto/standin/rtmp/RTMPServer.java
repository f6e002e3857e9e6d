/* STAND-IN for the RTMP side of the serving endpoint (not part of this project), described below. */
package welmeto.standin.rtmp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.red5.server.net.protocol.ProtocolState;
import org.red5.server.net.rtmp.Channel;
import org.red5.server.net.rtmp.RTMPConnManager;
import org.red5.server.net.rtmp.RTMPConnection;
import org.red5.server.net.rtmp.RTMPMinaIoHandler;
import org.red5.server.net.rtmp.codec.RTMPMinaCodecFactory;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.message.Packet;

import welmeto.config.ORBConfig;
import welmeto.messaging.WebORBRTMPHandler;
import welmeto.messaging.WebORBRTMPMinaProtocolDecoder;
import welmeto.messaging.WebORBRTMPMinaProtocolEncoder;
import welmeto.messaging.WelmeToDeserializer;
import welmeto.messaging.WelmeToFlexMessage;
import welmeto.messaging.WelmeToSerializer;
import welmeto.standin.GatewayServer;
import welmeto.v3types.AsyncMessage;
import welmeto.v3types.CommandMessage;
import welmeto.v3types.V3Message;

/**
 * STAND-IN for the RTMP side of the serving endpoint, which is not part of this project: a MINA
 * acceptor on 127.0.0.1 with the project's RTMP codec and WebORBRTMPHandler, so each flex message
 * runs through V3Message.execute and the Invoker into a service class. It also does the messaging
 * part of the endpoint: a message published to a destination and subtopic is pushed, as a
 * "receive" call, to the clients subscribed to them.
 */
public class RTMPServer
{
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final Map<String, Subscriber> subscribers = new ConcurrentHashMap<String, Subscriber>();

    private static class Subscriber
    {
        String key;
        Channel channel;
        RTMPConnection connection;
    }

    public RTMPServer( int port ) throws IOException
    {
        ORBConfig.getORBConfig();
        WebORBRTMPMinaProtocolDecoder decoder = new WebORBRTMPMinaProtocolDecoder();
        WebORBRTMPMinaProtocolEncoder encoder = new WebORBRTMPMinaProtocolEncoder();
        decoder.setDeserializer( new WelmeToDeserializer() );
        encoder.setSerializer( new WelmeToSerializer() );
        RTMPMinaCodecFactory codecFactory = new RTMPMinaCodecFactory();
        codecFactory.setMinaEncoder( encoder );
        codecFactory.setMinaDecoder( decoder );
        codecFactory.init();

        RTMPMinaIoHandler ioHandler = new RTMPMinaIoHandler();
        ioHandler.setCodecFactory( codecFactory );
        ioHandler.setMode( false );
        ioHandler.setHandler( new MessagingHandler() );
        ioHandler.setRtmpConnManager( new RTMPConnManager() );
        acceptor.setHandler( ioHandler );
        acceptor.setReuseAddress( true );
        acceptor.bind( new InetSocketAddress( "127.0.0.1", port ) );
    }

    public int getPort()
    {
        return acceptor.getLocalAddress().getPort();
    }

    /**
     * Closes every connection and stops the acceptor's threads.
     */
    public void stop()
    {
        acceptor.dispose( true );
    }

    private class MessagingHandler extends WebORBRTMPHandler
    {
        public void messageReceived( RTMPConnection conn, ProtocolState state, Object in ) throws Exception
        {
            // the request is taken first: the handler puts its answer in its place
            IRTMPEvent event = ((Packet) in).getMessage();
            Object[] body = event instanceof WelmeToFlexMessage ? (Object[]) ((WelmeToFlexMessage) event).obj : null;
            V3Message request = body != null && body.length != 0 && body[0] instanceof V3Message ? (V3Message) body[0] : null;
            super.messageReceived( conn, state, in );
            if (request != null)
                route( request, conn );
        }

        public void connectionClosed( RTMPConnection conn )
        {
            subscribers.values().removeIf( subscriber -> subscriber.connection == conn );
        }
    }

    /**
     * Subscribe (0), unsubscribe (1), disconnect (12) and publish.
     */
    private void route( V3Message message, RTMPConnection conn )
    {
        String clientId = String.valueOf( message.clientId );
        int operation = message instanceof CommandMessage ? ((CommandMessage) message).operation : -1;
        if (operation == 0) {
            Subscriber subscriber = new Subscriber();
            subscriber.key = GatewayServer.key( message );
            subscriber.channel = conn.getChannel( WebORBRTMPHandler.getChannelId() );
            subscriber.connection = conn;
            subscribers.put( clientId, subscriber );
        }
        else if (operation == 1)
            subscribers.remove( clientId );
        else if (operation == 12)
            subscribers.values().removeIf( subscriber -> subscriber.connection == conn );
        else if (message instanceof AsyncMessage) {
            for (Map.Entry<String, Subscriber> entry : subscribers.entrySet())
                if (entry.getValue().key.equals( GatewayServer.key( message ) ))
                    entry.getValue().channel.write( push( (AsyncMessage) message, entry.getKey() ) );
        }
    }

    private static WelmeToFlexMessage push( AsyncMessage message, String clientId )
    {
        WelmeToFlexMessage call = new WelmeToFlexMessage();
        call.command = "receive";
        call.obj = new Object[]{ GatewayServer.copy( message, clientId ) };
        return call;
    }

    public static void main( String[] args ) throws IOException
    {
        RTMPServer server = new RTMPServer( args.length > 0 ? Integer.parseInt( args[0] ) : 1935 );
        System.out.println( "welmeto stand-in RTMP server on rtmp://127.0.0.1:" + server.getPort() + "/<application>" );
    }
}
