/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecException;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RTMPMinaProtocolEncoder extends ProtocolEncoderAdapter
{
    protected static Logger log = LoggerFactory.getLogger( RTMPMinaProtocolEncoder.class );

    private final RTMPProtocolEncoder encoder = new RTMPProtocolEncoder();

    public void encode( IoSession session, Object message, ProtocolEncoderOutput out ) throws ProtocolCodecException
    {
        try {
            out.write( getEncoder().encode( (RTMP) session.getAttribute( "protocol_state" ), message ) );
        } catch (Exception e) {
            throw new ProtocolCodecException( e );
        }
    }

    public RTMPProtocolEncoder getEncoder()
    {
        return encoder;
    }
}
