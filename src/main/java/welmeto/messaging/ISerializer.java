/*
 * Serializes an object either into a MINA buffer or onto an output stream. Each target has a form
 * with a default encoding and a form taking an explicit version.
 */
package welmeto.messaging;

import java.io.OutputStream;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Writes objects for RTMP in AMF0 or AMF3.
 */
public interface ISerializer
{
    void serialize( Object object, IoBuffer buffer ) throws Exception;

    void serialize( Object object, IoBuffer outputFrame, int version ) throws Exception;

    void serialize( Object object, OutputStream outputStream ) throws Exception;

    void serialize( Object object, OutputStream outputStream, int version ) throws Exception;
}
