/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.mina.core.session.IoSession;
import org.red5.server.api.IConnection;
import org.red5.server.api.service.IPendingServiceCall;
import org.red5.server.api.stream.IClientStream;
import org.red5.server.net.rtmp.message.Packet;

/**
 * One RTMP connection over a MINA session: its channels, its invoke ids and the calls that wait
 * for an answer. The stand-in plays no streams.
 */
public class RTMPConnection implements IConnection
{
    private final IoSession session;
    private final Map<Integer, Channel> channels = new ConcurrentHashMap<Integer, Channel>();
    private final Map<Integer, IPendingServiceCall> pendingCalls = new ConcurrentHashMap<Integer, IPendingServiceCall>();
    private final AtomicInteger invokeId = new AtomicInteger();
    private final Lock writeLock = new ReentrantLock();
    private volatile long readMessages;

    public RTMPConnection( IoSession session )
    {
        this.session = session;
    }

    public Channel getChannel( int channelId )
    {
        return channels.computeIfAbsent( channelId, id -> new Channel( this, id ) );
    }

    public IClientStream getStreamById( int streamId )
    {
        return null;
    }

    /**
     * Channels below 4 carry no stream; from 4 on, each stream has five channels.
     */
    public int getStreamIdForChannel( int channelId )
    {
        return channelId < 4 ? 0 : (channelId - 4) / 5 + 1;
    }

    public int getInvokeId()
    {
        return invokeId.incrementAndGet();
    }

    public void registerPendingCall( int invokeId, IPendingServiceCall call )
    {
        pendingCalls.put( invokeId, call );
    }

    public IPendingServiceCall retrievePendingCall( int invokeId )
    {
        return pendingCalls.remove( invokeId );
    }

    public void write( Packet packet )
    {
        session.write( packet );
    }

    public Lock getWriteLock()
    {
        return writeLock;
    }

    /**
     * Counts the messages read on this connection.
     */
    protected void messageReceived()
    {
        readMessages++;
    }

    public void close()
    {
        session.closeNow();
    }
}
