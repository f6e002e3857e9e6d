/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.io.amf3;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * An output whose values are to be written in AMF3.
 */
public class Output extends org.red5.io.object.Output
{
    public Output( IoBuffer buffer )
    {
        super( buffer );
    }
}
