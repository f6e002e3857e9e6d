/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.message;

import org.red5.server.net.rtmp.event.IRTMPEvent;

public class Packet
{
    private final Header header;
    private final IRTMPEvent message;

    public Packet( Header header, IRTMPEvent message )
    {
        this.header = header;
        this.message = message;
    }

    public Header getHeader()
    {
        return header;
    }

    public IRTMPEvent getMessage()
    {
        return message;
    }
}
