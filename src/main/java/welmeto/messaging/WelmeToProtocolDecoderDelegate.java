package welmeto.messaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Deserializer;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.service.PendingCall;

/**
 * Reads flex messages (type 17) with the WelmeTo deserializer and leaves every other type to
 * Red5's decoder.
 */
public class WelmeToProtocolDecoderDelegate
{
    private IWelmeToProtocolDecoder decoder;
    private Deserializer deserializer;

    public WelmeToProtocolDecoderDelegate( IWelmeToProtocolDecoder decoder )
    {
        this.decoder = decoder;
    }

    public void setDeserializer( Deserializer deserializer )
    {
        this.deserializer = deserializer;
        decoder.superSetDeserializer( deserializer );
    }

    public IRTMPEvent decodeMessage( RTMP rtmp, Header header, IoBuffer in )
    {
        if (header.getDataType() == 17)
            return decodeFlexMessage( in, rtmp );
        return decoder.superDecodeMessage( rtmp, header, in );
    }

    /**
     * A version byte, the command and the invoke id in AMF0, a null, then the arguments up to the
     * end of the body.
     */
    public WelmeToFlexMessage decodeFlexMessage( IoBuffer in, RTMP rtmp )
    {
        WelmeToFlexMessage message = new WelmeToFlexMessage();
        message.version = in.get();
        message.command = (String) deserializer.deserialize( in );
        message.setInvokeId( ((Number) deserializer.deserialize( in )).intValue() );
        // the command object, always null
        deserializer.deserialize( in );
        List<Object> arguments = new ArrayList<Object>();
        while (in.hasRemaining())
            arguments.add( deserializer.deserialize( in ) );
        message.obj = arguments.toArray();
        message.setCall( new PendingCall( message.command, (Object[]) message.obj ) );
        return message;
    }
}
