/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.event;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.server.api.service.IServiceCall;

/**
 * A call without an answer; stream data, when there is any, travels in its data.
 */
public class Notify extends BaseEvent
{
    private IServiceCall call;
    private int invokeId;
    private IoBuffer data;

    public byte getDataType()
    {
        return 18;
    }

    public IServiceCall getCall()
    {
        return call;
    }

    public void setCall( IServiceCall call )
    {
        this.call = call;
    }

    public int getInvokeId()
    {
        return invokeId;
    }

    public void setInvokeId( int invokeId )
    {
        this.invokeId = invokeId;
    }

    public IoBuffer getData()
    {
        return data;
    }
}
