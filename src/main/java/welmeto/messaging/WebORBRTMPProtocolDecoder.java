/*
 * Routes the decoder's deserializer and decode calls to a WelmeToProtocolDecoderDelegate built
 * around this instance. Red5's own setDeserializer and decodeMessage are exposed through
 * superSetDeserializer and superDecodeMessage, giving the delegate a way to reach the base
 * behaviour. decodeFlexMessage has no base counterpart and goes only to the delegate.
 */
package welmeto.messaging;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Deserializer;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.codec.RTMPProtocolDecoder;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.message.Header;

/**
 * Class takes an rtmp message and extracts the payload, decodes it and returns an rtmp event
 */
public class WebORBRTMPProtocolDecoder extends RTMPProtocolDecoder implements IWelmeToProtocolDecoder
{
    /**
     * One delegate per decoder, holding a reference back to this instance.
     */
    private WelmeToProtocolDecoderDelegate delegate = new WelmeToProtocolDecoderDelegate(this);

    public void setDeserializer( Deserializer deserializer )
    {
        delegate.setDeserializer( deserializer );
    }

    public IRTMPEvent decodeMessage( RTMP rtmp, Header header, IoBuffer in )
    {
        return delegate.decodeMessage( rtmp, header, in );
    }

    public WelmeToFlexMessage decodeFlexMessage( IoBuffer buffer, RTMP rtmp )
    {
        return delegate.decodeFlexMessage( buffer, rtmp );
    }

    @Override
    public void superSetDeserializer( Deserializer deserializer )
    {
        super.setDeserializer( deserializer );
    }
    
    @Override
    public IRTMPEvent superDecodeMessage( RTMP rtmp, Header header, IoBuffer in )
    {
        // Calls the base class directly; calling decodeMessage here would route back into the
        // delegate.
        return super.decodeMessage( rtmp, header, in );
    }
}
