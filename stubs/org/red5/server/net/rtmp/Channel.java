/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp;

import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.net.rtmp.message.Packet;

public class Channel
{
    private final RTMPConnection connection;
    private final int id;

    public Channel( RTMPConnection connection, int id )
    {
        this.connection = connection;
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    /**
     * The event goes out on this channel, on the stream the channel belongs to.
     */
    public void write( IRTMPEvent event )
    {
        Header header = new Header();
        header.setChannelId( id );
        header.setDataType( event.getDataType() );
        header.setStreamId( connection.getStreamIdForChannel( id ) );
        connection.write( new Packet( header, event ) );
    }
}
