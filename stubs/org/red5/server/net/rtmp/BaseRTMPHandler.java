/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp;

import org.red5.server.net.protocol.ProtocolState;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.event.BytesRead;
import org.red5.server.net.rtmp.event.ChunkSize;
import org.red5.server.net.rtmp.event.Notify;
import org.red5.server.net.rtmp.event.Ping;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.so.SharedObjectMessage;

/**
 * What both ends of a connection do with the packets they read. The stand-in keeps no streams,
 * chunk sizes or shared objects: pings, chunk sizes, bytes-read reports and shared object
 * messages are taken and dropped.
 */
public abstract class BaseRTMPHandler
{
    private final ThreadLocal<Integer> streamId = new ThreadLocal<Integer>();

    public abstract void messageReceived( RTMPConnection conn, ProtocolState state, Object in ) throws Exception;

    protected abstract void onInvoke( RTMPConnection conn, Channel channel, Header header, Notify invoke, RTMP rtmp );

    public void connectionOpened( RTMPConnection conn )
    {
    }

    public void connectionClosed( RTMPConnection conn )
    {
    }

    public void handleException( Throwable throwable )
    {
    }

    /**
     * The stream of the packet the current thread handles.
     */
    private void setStreamId( int id )
    {
        streamId.set( id );
    }

    protected void onPing( RTMPConnection conn, Channel channel, Header header, Ping ping )
    {
    }

    protected void onChunkSize( RTMPConnection conn, Channel channel, Header header, ChunkSize chunkSize )
    {
    }

    protected void onSharedObject( RTMPConnection conn, Channel channel, Header header, SharedObjectMessage message )
    {
    }

    protected void onStreamBytesRead( RTMPConnection conn, Channel channel, Header header, BytesRead bytesRead )
    {
    }
}
