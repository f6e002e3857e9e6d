/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.codec;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Deserializer;
import org.red5.server.net.protocol.ProtocolState;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.event.Invoke;
import org.red5.server.net.rtmp.event.Notify;
import org.red5.server.net.rtmp.event.Unknown;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.net.rtmp.message.Packet;
import org.red5.server.service.PendingCall;

/**
 * Reads the frames RTMPProtocolEncoder writes.
 */
public class RTMPProtocolDecoder
{
    /** Length, data type, channel, stream and timer. */
    public static final int HEADER_LENGTH = 17;

    private Deserializer deserializer = new Deserializer();

    public void setDeserializer( Deserializer deserializer )
    {
        this.deserializer = deserializer;
    }

    /**
     * Decodes every whole frame in the buffer. The bytes of a frame that is not complete yet are
     * moved to the buffer's start, and the buffer is left ready for more bytes.
     */
    public List decodeBuffer( ProtocolState state, IoBuffer buffer )
    {
        List<Packet> packets = new ArrayList<Packet>();
        while (buffer.remaining() >= HEADER_LENGTH && buffer.remaining() - HEADER_LENGTH >= buffer.getInt( buffer.position() )) {
            int length = buffer.getInt();
            Header header = new Header();
            header.setDataType( buffer.get() );
            header.setChannelId( buffer.getInt() );
            header.setStreamId( buffer.getInt() );
            header.setTimer( buffer.getInt() );
            // a copy, since a buffer that has slices can no longer grow
            byte[] body = new byte[length];
            buffer.get( body );
            IRTMPEvent event = decodeMessage( (RTMP) state, header, IoBuffer.wrap( body ) );
            event.setHeader( header );
            packets.add( new Packet( header, event ) );
        }
        buffer.compact();
        return packets;
    }

    /**
     * Calls (invoke 20, notify 18) are read back as RTMPProtocolEncoder wrote them; any other type
     * keeps its bytes.
     */
    public IRTMPEvent decodeMessage( RTMP rtmp, Header header, IoBuffer in )
    {
        if (header.getDataType() != 18 && header.getDataType() != 20)
            return new Unknown( header.getDataType(), in );
        Notify notify = header.getDataType() == 20 ? new Invoke() : new Notify();
        String method = (String) deserializer.deserialize( in );
        notify.setInvokeId( ((Number) deserializer.deserialize( in )).intValue() );
        List<Object> arguments = new ArrayList<Object>();
        while (in.hasRemaining())
            arguments.add( deserializer.deserialize( in ) );
        notify.setCall( new PendingCall( method, arguments.toArray() ) );
        return notify;
    }
}
