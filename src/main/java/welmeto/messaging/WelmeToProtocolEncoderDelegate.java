package welmeto.messaging;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Output;
import org.red5.io.object.Serializer;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.message.Header;

/**
 * Writes WelmeToFlexMessages with the WelmeTo serializer and leaves every other event to Red5's
 * encoder.
 */
public class WelmeToProtocolEncoderDelegate
{
    private IWelmeToProtocolEncoder encoder;
    private Serializer serializer;

    public WelmeToProtocolEncoderDelegate( IWelmeToProtocolEncoder encoder )
    {
        this.encoder = encoder;
    }

    public void setSerializer( Serializer serializer )
    {
        this.serializer = serializer;
        encoder.superSetSerializer( serializer );
    }

    public IoBuffer encodeMessage( RTMP rtmp, Header header, IRTMPEvent message )
    {
        if (message instanceof WelmeToFlexMessage)
            return encodeFlexMessage( (WelmeToFlexMessage) message, rtmp );
        return encoder.superEncodeMessage( rtmp, header, message );
    }

    /**
     * Version byte 0, the command, the invoke id and a null in AMF0, then each element of obj in
     * AMF3.
     */
    public IoBuffer encodeFlexMessage( WelmeToFlexMessage message, RTMP rtmp )
    {
        IoBuffer out = IoBuffer.allocate( 1024 ).setAutoExpand( true );
        out.put( (byte) 0 );
        Output amf0 = new Output( out );
        serializer.serialize( amf0, message.command );
        serializer.serialize( amf0, message.getInvokeId() );
        serializer.serialize( amf0, null );
        Output amf3 = new org.red5.io.amf3.Output( out );
        for (Object value : (Object[]) message.obj)
            serializer.serialize( amf3, value );
        return out.flip();
    }
}
