/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.so;

import org.red5.server.net.rtmp.event.BaseEvent;

public class SharedObjectMessage extends BaseEvent
{
    public byte getDataType()
    {
        return 19;
    }
}
