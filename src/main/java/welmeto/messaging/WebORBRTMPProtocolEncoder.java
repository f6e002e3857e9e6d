/*
 * Routes the encoder's serializer and encode calls to a WelmeToProtocolEncoderDelegate built
 * around this instance. Red5's own encodeMessage and setSerializer are exposed through
 * superEncodeMessage and superSetSerializer, so the delegate can reach the base behaviour.
 * encodeFlexMessage goes only to the delegate.
 */
package welmeto.messaging;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Serializer;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.codec.RTMPProtocolEncoder;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.message.Header;

/**
 * Class takes an rtmp event and returns an rtmp byte buffer
 */
public class WebORBRTMPProtocolEncoder extends RTMPProtocolEncoder implements IWelmeToProtocolEncoder
{
    /**
     * One delegate per encoder, holding a reference back to this instance.
     */
    private WelmeToProtocolEncoderDelegate delegate = new WelmeToProtocolEncoderDelegate(this);

    public IoBuffer encodeFlexMessage( WelmeToFlexMessage message, RTMP rtmp )
    {
        return delegate.encodeFlexMessage( message, rtmp );
    }

    public IoBuffer encodeMessage( RTMP rtmp, Header header, IRTMPEvent message )
    {
        return delegate.encodeMessage( rtmp, header, message );
    }

    public void setSerializer( Serializer serializer )
    {
        delegate.setSerializer( serializer );
    }

    @Override
    public IoBuffer superEncodeMessage( RTMP rtmp, Header header, IRTMPEvent message )
    {
        // Calls the base class directly; calling encodeMessage here would route back into the
        // delegate.
        return super.encodeMessage( rtmp, header, message );
        
    }

    @Override
    public void superSetSerializer( Serializer serializer )
    {
        super.setSerializer( serializer );
    }
}
