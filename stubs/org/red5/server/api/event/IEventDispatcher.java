/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.api.event;

import org.red5.server.net.rtmp.event.IRTMPEvent;

public interface IEventDispatcher
{
    void dispatchEvent( IRTMPEvent event );
}
