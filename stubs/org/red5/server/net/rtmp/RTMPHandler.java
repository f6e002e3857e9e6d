/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp;

import java.util.HashMap;
import java.util.Map;

import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.event.Invoke;
import org.red5.server.net.rtmp.event.Notify;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.service.PendingCall;

/**
 * The serving end. It accepts each "connect" call; it runs no other call itself.
 */
public abstract class RTMPHandler extends BaseRTMPHandler
{
    protected void onInvoke( RTMPConnection conn, Channel channel, Header header, Notify invoke, RTMP rtmp )
    {
        if (!"connect".equals( invoke.getCall().getServiceMethodName() ))
            return;
        Map<String, Object> status = new HashMap<String, Object>();
        status.put( "level", "status" );
        status.put( "code", "NetConnection.Connect.Success" );
        Invoke reply = new Invoke();
        reply.setInvokeId( invoke.getInvokeId() );
        reply.setCall( new PendingCall( "_result", new Object[]{ status } ) );
        channel.write( reply );
    }
}
