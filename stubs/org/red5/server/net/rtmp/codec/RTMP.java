/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.codec;

import org.red5.server.net.protocol.ProtocolState;

/**
 * The RTMP state of one connection: which end of it this side is.
 */
public class RTMP extends ProtocolState
{
    private final boolean client;

    public RTMP( boolean client )
    {
        this.client = client;
    }

    public boolean isClient()
    {
        return client;
    }
}
