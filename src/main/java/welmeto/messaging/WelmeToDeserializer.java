package welmeto.messaging;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Deserializer;

import welmeto.reader.MessageDataReader;
import welmeto.util.ThreadContext;

/**
 * Deserialize Red5 data with the WelmeTo readers: an AMF0 value, or an AMF3 value behind its AMF0
 * marker, adapted to its default Java type. The adapted graph is dropped from the thread's
 * reference cache afterwards, since a connection's thread reads message after message.
 */
public class WelmeToDeserializer extends Deserializer
{
    public Object deserialize( IoBuffer in )
    {
        try {
            return MessageDataReader.readData( new DataInputStream( in.asInputStream() ) ).defaultAdapt();
        } catch (IOException e) {
            throw new IllegalArgumentException( "Cannot read AMF data", e );
        } finally {
            ThreadContext.getProperties().remove( "refcache" );
        }
    }
}
