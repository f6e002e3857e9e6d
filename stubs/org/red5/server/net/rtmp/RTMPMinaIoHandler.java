/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.red5.server.net.protocol.ProtocolState;
import org.red5.server.net.rtmp.codec.RTMP;

/**
 * Joins MINA sessions to an RTMP handler: each new session gets the codec, its RTMP state
 * ("protocol_state") and its connection ("rtmp.conn").
 */
public class RTMPMinaIoHandler extends IoHandlerAdapter
{
    private ProtocolCodecFactory codecFactory;
    private boolean client;
    private BaseRTMPHandler handler;
    private RTMPConnManager connManager;

    public void setCodecFactory( ProtocolCodecFactory codecFactory )
    {
        this.codecFactory = codecFactory;
    }

    public void setMode( boolean client )
    {
        this.client = client;
    }

    public void setHandler( BaseRTMPHandler handler )
    {
        this.handler = handler;
    }

    public void setRtmpConnManager( RTMPConnManager connManager )
    {
        this.connManager = connManager;
    }

    public void sessionCreated( IoSession session )
    {
        session.getFilterChain().addFirst( "protocolFilter", new ProtocolCodecFilter( codecFactory ) );
        session.setAttribute( "protocol_state", new RTMP( client ) );
        session.setAttribute( "rtmp.conn", connManager.createConnection( session ) );
    }

    public void sessionOpened( IoSession session )
    {
        handler.connectionOpened( (RTMPConnection) session.getAttribute( "rtmp.conn" ) );
    }

    public void messageReceived( IoSession session, Object message ) throws Exception
    {
        handler.messageReceived( (RTMPConnection) session.getAttribute( "rtmp.conn" ), (ProtocolState) session.getAttribute( "protocol_state" ), message );
    }

    public void sessionClosed( IoSession session )
    {
        handler.connectionClosed( (RTMPConnection) session.getAttribute( "rtmp.conn" ) );
    }

    public void exceptionCaught( IoSession session, Throwable cause )
    {
        session.closeNow();
        handler.handleException( cause );
    }
}
