package welmeto.messaging;

import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.red5.io.object.Deserializer;
import org.red5.server.api.Red5;
import org.red5.server.net.protocol.ProtocolState;
import org.red5.server.net.rtmp.RTMPConnection;
import org.red5.server.net.rtmp.codec.RTMPMinaProtocolDecoder;

/**
 * Decodes multiple RTMP packets contained in a buffer
 */
public class WebORBRTMPMinaProtocolDecoder extends RTMPMinaProtocolDecoder
{

    private WebORBRTMPProtocolDecoder decoder = new WebORBRTMPProtocolDecoder();

    /**
     * Main method to decode an incoming packet
     * @param session   Mina IOSession
     * @param in        Buffer that should have an RTMP message in it
     * @param out       Where this decoded message gets written
     * @throws ProtocolCodecException
     */
    public void decode( IoSession session, IoBuffer in, ProtocolDecoderOutput out ) throws ProtocolCodecException
    {
        ProtocolState state = (ProtocolState)session.getAttribute("protocol_state");
        RTMPConnection conn = (RTMPConnection) session.getAttribute( "rtmp.conn" );
        // Decoding takes the same write lock as encoding, so the two never interleave on one
        // connection. The "rtmp.conn" attribute must already be set, or this throws.
        conn.getWriteLock().lock();
        try {
            Red5.setConnectionLocal(conn);

            // One buffer per session keeps bytes across calls, so a packet split over several
            // reads can still be completed. Auto-expand lets it grow past the first 2048 bytes.
            IoBuffer buf = (IoBuffer) session.getAttribute("buffer");
            if (buf == null)
            {
                buf = IoBuffer.allocate(2048);
                buf.setAutoExpand(true);
                session.setAttribute("buffer", buf);
            }
            // append the incoming bytes to the session buffer
            buf.put(in);
            // Flips the buffer from appending to reading before it is decoded.
            buf.flip();

            List<?> result = decoder.decodeBuffer(state, buf);
            // A null or empty result means no complete message yet, and nothing is written out.
            if (result != null && !result.isEmpty()) {
                for (Object message : result){
                    out.write(message);
                }
            }
        } finally {
            conn.getWriteLock().unlock();
        }

    }

    @Override
    public void setDeserializer( Deserializer deserializer )
    {
        // The deserializer is passed to the inner decoder, which does the real decoding.
        decoder.setDeserializer(deserializer);
    }
}
