/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.io.object;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Where a serializer writes: a buffer that grows as it is written.
 */
public class Output
{
    private final IoBuffer buffer;

    public Output( IoBuffer buffer )
    {
        this.buffer = buffer;
    }

    public IoBuffer getBuffer()
    {
        return buffer;
    }
}
