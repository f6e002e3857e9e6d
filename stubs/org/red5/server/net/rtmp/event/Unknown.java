/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.event;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * An event of a type the codec does not read: its bytes are kept as they came.
 */
public class Unknown extends BaseEvent
{
    private final byte dataType;
    private final IoBuffer data;

    public Unknown( byte dataType, IoBuffer data )
    {
        this.dataType = dataType;
        this.data = data;
    }

    public byte getDataType()
    {
        return dataType;
    }

    public IoBuffer getData()
    {
        return data;
    }

    public String toString()
    {
        return "Unknown event of type " + dataType + ", " + data.remaining() + " bytes";
    }
}
