/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.event;

public class Ping extends BaseEvent
{
    public byte getDataType()
    {
        return 4;
    }
}
