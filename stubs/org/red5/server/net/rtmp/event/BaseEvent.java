/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.event;

import org.red5.server.api.IConnection;
import org.red5.server.net.rtmp.message.Header;

/**
 * What every event carries: its header, the connection it came from and the kind of source.
 */
public abstract class BaseEvent implements IRTMPEvent
{
    private Header header;
    private IConnection source;
    private byte sourceType;

    public Header getHeader()
    {
        return header;
    }

    public void setHeader( Header header )
    {
        this.header = header;
    }

    public void setSource( IConnection source )
    {
        this.source = source;
    }

    public void setSourceType( byte sourceType )
    {
        this.sourceType = sourceType;
    }

    /**
     * The event lets go of the connection it came from once it has been handled.
     */
    public void release()
    {
        source = null;
    }
}
