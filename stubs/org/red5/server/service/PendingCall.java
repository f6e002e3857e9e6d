/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.red5.server.api.service.IPendingServiceCall;
import org.red5.server.api.service.IPendingServiceCallback;

/**
 * A call that waits for its answer; the callbacks learn the result when it comes.
 */
public class PendingCall implements IPendingServiceCall
{
    private final String method;
    private final Object[] arguments;
    private Object result;
    private final List<IPendingServiceCallback> callbacks = new CopyOnWriteArrayList<IPendingServiceCallback>();

    public PendingCall( String method )
    {
        this( method, new Object[0] );
    }

    public PendingCall( String method, Object[] arguments )
    {
        this.method = method;
        this.arguments = arguments;
    }

    public void registerCallback( IPendingServiceCallback callback )
    {
        callbacks.add( callback );
    }

    public List<IPendingServiceCallback> getCallbacks()
    {
        return callbacks;
    }

    public Object getResult()
    {
        return result;
    }

    public void setResult( Object result )
    {
        this.result = result;
    }

    public String getServiceName()
    {
        return null;
    }

    public String getServiceMethodName()
    {
        return method;
    }

    public Object[] getArguments()
    {
        return arguments;
    }
}
