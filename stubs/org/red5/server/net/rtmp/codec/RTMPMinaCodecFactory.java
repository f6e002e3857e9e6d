/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Hands the same encoder and decoder to every session.
 */
public class RTMPMinaCodecFactory implements ProtocolCodecFactory
{
    private RTMPMinaProtocolEncoder encoder;
    private RTMPMinaProtocolDecoder decoder;

    public void setMinaEncoder( RTMPMinaProtocolEncoder encoder )
    {
        this.encoder = encoder;
    }

    public void setMinaDecoder( RTMPMinaProtocolDecoder decoder )
    {
        this.decoder = decoder;
    }

    /**
     * A codec that was not set is the plain one.
     */
    public void init()
    {
        if (encoder == null)
            encoder = new RTMPMinaProtocolEncoder();
        if (decoder == null)
            decoder = new RTMPMinaProtocolDecoder();
    }

    public ProtocolEncoder getEncoder( IoSession session )
    {
        return encoder;
    }

    public ProtocolDecoder getDecoder( IoSession session )
    {
        return decoder;
    }
}
