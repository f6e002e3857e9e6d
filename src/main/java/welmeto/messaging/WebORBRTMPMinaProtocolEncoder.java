package welmeto.messaging;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecException;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.red5.io.object.Serializer;
import org.red5.server.api.Red5;
import org.red5.server.net.protocol.ProtocolState;
import org.red5.server.net.rtmp.RTMPConnection;
import org.red5.server.net.rtmp.codec.RTMPMinaProtocolEncoder;
import org.red5.server.net.rtmp.codec.RTMPProtocolEncoder;

/**
 * WebOrbs override of Red5s Protocol Encoder
 */
public class WebORBRTMPMinaProtocolEncoder extends RTMPMinaProtocolEncoder
{
    /**
     * The WelmeTo encoder is held through Red5's base type, and getEncoder hands out this same
     * instance.
     */
    private RTMPProtocolEncoder encoder = new WebORBRTMPProtocolEncoder();

    /**
     * Main method to encode an outgoing RTMP packet
     *
     * @param session   Mina IOSession
     * @param message   The message
     * @param out       The finished buffer to be written in mina
     * @throws ProtocolCodecException
     */
    public void encode( IoSession session, Object message, ProtocolEncoderOutput out ) throws ProtocolCodecException
    {
        ProtocolState state = (ProtocolState) session.getAttribute( "protocol_state" );
        RTMPConnection conn = (RTMPConnection) session.getAttribute("rtmp.conn");
        // Uses the same lock as the decoder, so encoding and decoding on one connection do not
        // overlap.
        conn.getWriteLock().lock();
        try {
            Red5.setConnectionLocal(conn);
            IoBuffer buf = encoder.encode(state, message);
            if (buf != null) {
                out.write(buf);
            	// The pieces are merged and flushed as one write, so the encoded packet goes out
            	// together.
            	out.mergeAll();
            	out.flush();
            }
            else {
                if (log.isTraceEnabled()) log.trace("Response buffer was null after encoding");
            }
        } catch (Exception e) {
            // Encoding errors are logged and not rethrown; that message is simply not sent.
            log.error("", e);
        } finally {
            conn.getWriteLock().unlock();
        }
    }

    public RTMPProtocolEncoder getEncoder()
    {
        return encoder;
    }

    public void setSerializer( Serializer serializer )
    {
        encoder.setSerializer( serializer );
    }
}
