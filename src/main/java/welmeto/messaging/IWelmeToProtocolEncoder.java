package welmeto.messaging;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Serializer;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.message.Header;

/**
 * A Red5 encoder that lets WelmeToProtocolEncoderDelegate reach its own encoding.
 */
public interface IWelmeToProtocolEncoder
{
    IoBuffer superEncodeMessage( RTMP rtmp, Header header, IRTMPEvent message );

    void superSetSerializer( Serializer serializer );
}
