package welmeto.messaging.wrappers;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Output;

/**
 * Reaches the buffer a Red5 output writes to.
 */
public class Red5OutputWrapper
{
    public static IoBuffer getByteBuffer( Output output )
    {
        return output.getBuffer();
    }
}
