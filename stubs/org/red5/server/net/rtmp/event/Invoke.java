/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.event;

/**
 * A call whose answer comes back under its invoke id.
 */
public class Invoke extends Notify
{
    public byte getDataType()
    {
        return 20;
    }
}
