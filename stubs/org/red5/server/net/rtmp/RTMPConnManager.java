/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp;

import org.apache.mina.core.session.IoSession;

/**
 * Makes the connection of each new session and keeps the latest one, the only one a client has.
 */
public class RTMPConnManager
{
    private volatile RTMPConnection connection;

    public RTMPConnection createConnection( IoSession session )
    {
        connection = new RTMPConnection( session );
        return connection;
    }

    public RTMPConnection getConnection()
    {
        return connection;
    }
}
