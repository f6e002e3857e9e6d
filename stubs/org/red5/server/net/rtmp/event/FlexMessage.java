/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.event;

/**
 * An invoke whose arguments are written in AMF3.
 */
public class FlexMessage extends Invoke
{
    public byte getDataType()
    {
        return 17;
    }
}
