/*
 * Writes objects as AMF0 or AMF3 bytes. Objects whose class name starts with "org.red5" go to
 * Red5's base Serializer. Everything else, null included, is written by MessageWriter into an
 * AMFFormatter or AmfV3Formatter, and the bytes are copied to the target stream. Overloads without
 * a version argument use the version set at construction (0 by default). Failures on the Output
 * path are logged rather than thrown.
 */
package welmeto.messaging;

import java.io.OutputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Output;
import org.red5.io.object.Serializer;

import welmeto.messaging.wrappers.Red5OutputWrapper;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.writer.IProtocolFormatter;
import welmeto.writer.MessageWriter;
import welmeto.writer.amf.AMFFormatter;
import welmeto.writer.amf.AmfV3Formatter;

/**
 * Serialize Red5 data.
 */
public class WelmeToSerializer extends Serializer implements ISerializer
{
    // AMF version: 0 for AMF0, 3 for AMF3
    private int version = 0;

    public WelmeToSerializer()
    {

    }

    public WelmeToSerializer( int version )
    {
        this.version = version;
    }

    public void serialize( Output output, Object object )
    {
        // Red5's own classes go to the base serializer; all other objects, null included, go
        // through the WelmeTo writers.
        if (object != null && object.getClass().getName().startsWith("org.red5"))
            super.serialize( output, object );
        else {
            // The AMF version follows the Output type: Red5's AMF3 Output gives 3, and any other
            // Output, such as the AMF0 one, gives 0.
            int amfVersion = output instanceof org.red5.io.amf3.Output ? 3 : 0;
            try {
                // Red5OutputWrapper supplies the buffer behind the Red5 Output, so the bytes land
                // in the same stream Red5 is writing to.
                serialize(object, Red5OutputWrapper.getByteBuffer(output), amfVersion);
            } catch (Throwable t) {
                if( Log.isLogging(ILoggingConstants.EXCEPTION) )
                    Log.log(ILoggingConstants.EXCEPTION, "Cannot serialize object of " + object.getClass()
                        + " class due to exception: " + t.getMessage());
            }
        }
    }

    public void serialize( Object object, IoBuffer buffer ) throws Exception
    {
        serialize(object, buffer.asOutputStream(), version);
    }

    public void serialize( Object object, IoBuffer outputFrame, int version ) throws Exception
    {
        serialize(object, outputFrame.asOutputStream(), version);
    }

    public void serialize( Object object, OutputStream outputStream ) throws Exception
    {
        serialize(object, outputStream, version);
    }

    public void serialize( Object object, OutputStream outputStream, int version ) throws Exception
    {
        IProtocolFormatter writer;
        // Only version 0 selects AMF0; every other value, 3 or otherwise, selects AMF3.
        if (version == 0)
            writer = new AMFFormatter();
        else {
            writer = new AmfV3Formatter();
            // Only the AMF3 formatter gets beginWriteBodyContent before the object is written.
            writer.beginWriteBodyContent();
        }
        MessageWriter.writeObject( object, writer );
        // The whole object is formatted in memory first and then copied to the stream in one
        // write.
        byte[] outputBuffer = writer.getBytes();
        outputStream.write(outputBuffer, 0, outputBuffer.length);
    }
    
}
