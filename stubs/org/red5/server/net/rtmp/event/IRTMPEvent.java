/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.event;

import org.red5.server.api.IConnection;
import org.red5.server.net.rtmp.message.Header;

public interface IRTMPEvent
{
    byte getDataType();

    Header getHeader();

    void setHeader( Header header );

    void setSource( IConnection source );

    void setSourceType( byte sourceType );

    void release();
}
