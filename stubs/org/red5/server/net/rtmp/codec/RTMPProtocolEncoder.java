/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Output;
import org.red5.io.object.Serializer;
import org.red5.server.net.protocol.ProtocolState;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.event.Notify;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.net.rtmp.message.Packet;

/**
 * Writes packets in the stand-in's own framing: the body's length, the data type, channel, stream
 * and timer, then the body. There is no RTMP handshake or chunking.
 */
public class RTMPProtocolEncoder
{
    private Serializer serializer = new Serializer();

    public void setSerializer( Serializer serializer )
    {
        this.serializer = serializer;
    }

    public IoBuffer encode( ProtocolState state, Object message ) throws Exception
    {
        Packet packet = (Packet) message;
        Header header = packet.getHeader();
        IoBuffer body = encodeMessage( (RTMP) state, header, packet.getMessage() );
        IoBuffer frame = IoBuffer.allocate( RTMPProtocolDecoder.HEADER_LENGTH + body.remaining() );
        frame.putInt( body.remaining() ).put( header.getDataType() ).putInt( header.getChannelId() );
        frame.putInt( header.getStreamId() ).putInt( header.getTimer() ).put( body );
        return frame.flip();
    }

    /**
     * A call is written as its method name, its invoke id and its arguments; other events have an
     * empty body here.
     */
    public IoBuffer encodeMessage( RTMP rtmp, Header header, IRTMPEvent message )
    {
        IoBuffer out = IoBuffer.allocate( 256 ).setAutoExpand( true );
        if (message instanceof Notify) {
            Notify notify = (Notify) message;
            Output output = new Output( out );
            serializer.serialize( output, notify.getCall().getServiceMethodName() );
            serializer.serialize( output, notify.getInvokeId() );
            for (Object argument : notify.getCall().getArguments())
                serializer.serialize( output, argument );
        }
        return out.flip();
    }
}
