/*
 * Round-trips Flex messages through the RTMP codec classes. The plain encoder and decoder handle a
 * single packet body. The MINA wrappers handle a byte stream of two packets split across two
 * reads. Each codec needs its serializer or deserializer set before use. The message's command and
 * invoke id are written as AMF0 and its one-request payload as AMF3.
 */
package welmeto.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilter.NextFilter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.junit.Test;
import org.red5.server.net.rtmp.RTMPConnection;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.event.Invoke;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.net.rtmp.message.Packet;
import org.red5.server.service.PendingCall;

import welmeto.types.IAdaptingType;
import welmeto.v3types.ReqMessage;

public class FlexCodecTest
{
    /**
     * Every packet uses channel 3; type 17 carries the Flex message in both tests, and type 20
     * carries the plain connect Invoke.
     */
    static Header header( int dataType )
    {
        Header header = new Header();
        header.setChannelId( 3 );
        header.setDataType( (byte) dataType );
        return header;
    }

    static WelmeToFlexMessage flexMessage()
    {
        WelmeToFlexMessage message = new WelmeToFlexMessage();
        message.command = "_result";
        message.setInvokeId( 7 );
        // The payload is an array holding one request: greet with argument "codec".
        message.obj = new Object[]{ new ReqMessage( "greet", new Object[]{ "codec" } ) };
        return message;
    }

    @Test
    public void flexMessageComesBackWithItsCommandInvokeIdAndAmf3Body()
    {
        WebORBRTMPProtocolEncoder encoder = new WebORBRTMPProtocolEncoder();
        encoder.setSerializer( new WelmeToSerializer() );
        WebORBRTMPProtocolDecoder decoder = new WebORBRTMPProtocolDecoder();
        decoder.setDeserializer( new WelmeToDeserializer() );
        RTMP rtmp = new RTMP( true );

        IoBuffer bytes = encoder.encodeMessage( rtmp, header( 17 ), flexMessage() );
        // version 0, the AMF0 command "_result", the invoke id, null, then the AMF3 marker
        assertEquals( 0, bytes.get( 0 ) );
        // Worked offsets: byte 0 is the version, byte 1 the string marker, then 2 length bytes and
        // the 7 characters of "_result"; the number marker and its 8-byte double follow, so the
        // null marker sits at 1+3+7+9 = 20 and the 0x11 switch to AMF3 at 21.
        assertEquals( 2, bytes.get( 1 ) );
        assertEquals( 5, bytes.get( 1 + 3 + 7 + 9 ) );
        assertEquals( 0x11, bytes.get( 1 + 3 + 7 + 9 + 1 ) );

        // Decoding with the same state and a type-17 header gives back a WelmeToFlexMessage with
        // the same fields.
        WelmeToFlexMessage decoded = (WelmeToFlexMessage) decoder.decodeMessage( rtmp, header( 17 ), bytes );
        assertEquals( "_result", decoded.command );
        assertEquals( 7, decoded.getInvokeId() );
        ReqMessage request = (ReqMessage) ((Object[]) decoded.obj)[0];
        assertEquals( "greet", request.operation );
        // the arguments stay adapting types until the service method's parameters are known
        assertEquals( "codec", ((IAdaptingType) ((Object[]) request.body.body)[0]).defaultAdapt() );
    }

    @Test
    public void minaDecoderCompletesSplitPacketsAndLeavesOtherTypesToRed5() throws Exception
    {
        // The MINA decoder looks up the connection under "rtmp.conn" and its protocol state under
        // "protocol_state", so both are set on the dummy session first.
        IoSession session = new DummySession();
        session.setAttribute( "rtmp.conn", new RTMPConnection( session ) );
        session.setAttribute( "protocol_state", new RTMP( false ) );
        WebORBRTMPMinaProtocolEncoder encoder = new WebORBRTMPMinaProtocolEncoder();
        encoder.setSerializer( new WelmeToSerializer() );
        WebORBRTMPMinaProtocolDecoder decoder = new WebORBRTMPMinaProtocolDecoder();
        decoder.setDeserializer( new WelmeToDeserializer() );
        // Only the message queue is read, so flush has nothing to do.
        AbstractProtocolDecoderOutput out = new AbstractProtocolDecoderOutput()
        {
            public void flush( NextFilter nextFilter, IoSession session )
            {
            }
        };

        Invoke invoke = new Invoke();
        invoke.setCall( new PendingCall( "connect", new Object[]{ "app" } ) );
        invoke.setInvokeId( 1 );
        IoBuffer stream = IoBuffer.allocate( 64 ).setAutoExpand( true );
        // Both packets are encoded into one growing buffer, so the stream looks like two packets
        // arriving back to back.
        stream.put( encoder.getEncoder().encode( new RTMP( true ), new Packet( header( 20 ), invoke ) ) );
        stream.put( encoder.getEncoder().encode( new RTMP( true ), new Packet( header( 17 ), flexMessage() ) ) );
        stream.flip();
        // Cutting 40 bytes before the end puts the split inside the second packet, so the first
        // decode can only finish the connect packet.
        int half = stream.limit() - 40;

        // Both slices wrap the same backing array, the first from offset 0 up to half.
        decoder.decode( session, IoBuffer.wrap( stream.array(), 0, half ), out );
        assertEquals( 1, out.getMessageQueue().size() );
        Invoke connect = (Invoke) ((Packet) out.getMessageQueue().poll()).getMessage();
        assertEquals( "connect", connect.getCall().getServiceMethodName() );
        assertArrayEquals( new Object[]{ "app" }, connect.getCall().getArguments() );

        // The remaining bytes complete the partial packet, so the decoder must keep the first part
        // between calls for the Flex message to appear now.
        decoder.decode( session, IoBuffer.wrap( stream.array(), half, stream.limit() - half ), out );
        Packet packet = (Packet) out.getMessageQueue().poll();
        assertEquals( 17, packet.getHeader().getDataType() );
        assertTrue( ((Object[]) ((WelmeToFlexMessage) packet.getMessage()).obj)[0] instanceof ReqMessage );
    }
}
