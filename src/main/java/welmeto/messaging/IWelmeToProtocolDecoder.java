package welmeto.messaging;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Deserializer;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.message.Header;

/**
 * A Red5 decoder that lets WelmeToProtocolDecoderDelegate reach its own decoding.
 */
public interface IWelmeToProtocolDecoder
{
    void superSetDeserializer( Deserializer deserializer );

    IRTMPEvent superDecodeMessage( RTMP rtmp, Header header, IoBuffer in );
}
