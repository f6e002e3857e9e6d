/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.red5.server.api.service.IPendingServiceCall;
import org.red5.server.api.service.IPendingServiceCallback;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.event.Invoke;
import org.red5.server.net.rtmp.event.Notify;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.service.PendingCall;

/**
 * The client end: connects, sends the "connect" call once the socket is open, completes pending
 * calls with their answers and runs the server's other calls on the service provider.
 */
public abstract class BaseRTMPClientHandler extends BaseRTMPHandler
{
    private final RTMPConnManager connManager = new RTMPConnManager();
    private Map<String, Object> connectionParams;
    private IPendingServiceCallback connectCallback;
    private Object serviceProvider;
    private ClientExceptionHandler exceptionHandler;
    private Runnable connectionClosedHandler;

    public RTMPConnManager getConnManager()
    {
        return connManager;
    }

    public void connect( String host, int port, String application, IPendingServiceCallback connectCallback )
    {
        connectionParams = makeDefaultConnectionParams( host, port, application );
        this.connectCallback = connectCallback;
        startConnector( host, port );
    }

    /**
     * Builds only the "app" and "objectEncoding" entries in this stub, whereas Red5's client
     * handler also fills in further connect fields such as "tcUrl" and "flashVer" from the host,
     * port and application.
     */
    public Map<String, Object> makeDefaultConnectionParams( String host, int port, String application )
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put( "app", application );
        params.put( "objectEncoding", 3 );
        return params;
    }

    protected abstract void startConnector( String host, int port );

    public void connectionOpened( RTMPConnection conn )
    {
        PendingCall call = new PendingCall( "connect", new Object[]{ connectionParams } );
        call.registerCallback( connectCallback );
        Invoke invoke = new Invoke();
        invoke.setCall( call );
        invoke.setInvokeId( conn.getInvokeId() );
        conn.registerPendingCall( invoke.getInvokeId(), call );
        conn.getChannel( 3 ).write( invoke );
    }

    public void connectionClosed( RTMPConnection conn )
    {
        if (connectionClosedHandler != null)
            connectionClosedHandler.run();
    }

    public void disconnect()
    {
        RTMPConnection conn = connManager.getConnection();
        if (conn != null)
            conn.close();
    }

    public void setServiceProvider( Object serviceProvider )
    {
        this.serviceProvider = serviceProvider;
    }

    public void setExceptionHandler( ClientExceptionHandler exceptionHandler )
    {
        this.exceptionHandler = exceptionHandler;
    }

    public void setConnectionClosedHandler( Runnable connectionClosedHandler )
    {
        this.connectionClosedHandler = connectionClosedHandler;
    }

    public void handleException( Throwable throwable )
    {
        if (exceptionHandler != null)
            exceptionHandler.handleException( throwable );
    }

    /**
     * "_result" and "_error" complete the pending call of their invoke id with their first
     * argument; any other call runs the service provider's public method of that name and
     * argument count.
     */
    protected void onInvoke( RTMPConnection conn, Channel channel, Header header, Notify invoke, RTMP rtmp )
    {
        String method = invoke.getCall().getServiceMethodName();
        Object[] arguments = invoke.getCall().getArguments();
        if ("_result".equals( method ) || "_error".equals( method )) {
            IPendingServiceCall call = conn.retrievePendingCall( invoke.getInvokeId() );
            if (call == null)
                return;
            call.setResult( arguments.length == 0 ? null : arguments[0] );
            for (IPendingServiceCallback callback : call.getCallbacks())
                callback.resultReceived( call );
            return;
        }
        for (Method candidate : serviceProvider.getClass().getMethods()) {
            if (candidate.getName().equals( method ) && candidate.getParameterTypes().length == arguments.length) {
                try {
                    candidate.invoke( serviceProvider, arguments );
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException( "Call " + method + " failed", e );
                }
                return;
            }
        }
    }
}
