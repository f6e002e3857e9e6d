/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.red5.io.object.Deserializer;
import org.red5.server.net.protocol.ProtocolState;

public class RTMPMinaProtocolDecoder extends ProtocolDecoderAdapter
{
    private final RTMPProtocolDecoder decoder = new RTMPProtocolDecoder();

    /**
     * The session keeps the bytes of a packet that has not fully arrived.
     */
    public void decode( IoSession session, IoBuffer in, ProtocolDecoderOutput out ) throws Exception
    {
        IoBuffer buffer = (IoBuffer) session.getAttribute( "buffer" );
        if (buffer == null) {
            buffer = IoBuffer.allocate( 2048 ).setAutoExpand( true );
            session.setAttribute( "buffer", buffer );
        }
        buffer.put( in ).flip();
        for (Object message : decoder.decodeBuffer( (ProtocolState) session.getAttribute( "protocol_state" ), buffer ))
            out.write( message );
    }

    public void setDeserializer( Deserializer deserializer )
    {
        decoder.setDeserializer( deserializer );
    }
}
