/*
 * Connects to an RTMP gateway and sends remote calls over it. The constructor splits the gateway
 * URL into host, port and application. The first request then triggers `WebORBRTMPClient.connect`,
 * and every caller waits up to `CONNECTION_WAIT_TIMEOUT` for `resultReceived` to store the
 * connection. Each request goes out as a version 3 `WelmeToFlexMessage` on channel 3, with a
 * `PendingCall` that `RTMPRequestCallback` answers through `processV3Message`. The fields
 * `connection` and `mustConnect` are shared across threads. The close and exception handlers clear
 * `connection` and set `mustConnect`, so the next request connects again.
 */
package welmeto.client.ioEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.red5.server.api.service.IPendingServiceCall;
import org.red5.server.api.service.IPendingServiceCallback;
import org.red5.server.net.rtmp.ClientExceptionHandler;
import org.red5.server.net.rtmp.RTMPConnection;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.net.rtmp.message.Packet;
import org.red5.server.service.PendingCall;

import welmeto.client.IAsyncResponder;
import welmeto.client.IResponder;
import welmeto.client.IdInfo;
import welmeto.client.WebORBRTMPClient;
import welmeto.messaging.WelmeToFlexMessage;
import welmeto.reader.AnonymousObject;
import welmeto.types.IAdaptingType;
import welmeto.util.ThreadContext;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.v3types.AsyncMessage;
import welmeto.v3types.BodyHolder;
import welmeto.v3types.V3Message;

public class RTMPEngine extends IOEngine implements IPendingServiceCallback, ClientExceptionHandler
{
    /**
     * Milliseconds, because the wait deadline is built from `System.currentTimeMillis`.
     */
    public static final int CONNECTION_WAIT_TIMEOUT = 5000;
    /**
     * Volatile because the close and exception handlers set it outside `CONNECTION_LOCK`.
     * `connectIfNecessary` reads and clears it under the lock.
     */
    private volatile boolean mustConnect;
    /**
     * Guards the check-and-clear of `mustConnect` and the wait/notify handshake between
     * `connectIfNecessary` and `resultReceived`.
     */
    private final Object CONNECTION_LOCK = new Object();
    private String address;
    private int port;
    private String application;
    /**
     * Static, so once any instance's constructor sets it, every engine in the JVM sends requests
     * on the caller's thread.
     */
    static private boolean needsSingleThread=false;

    private final WebORBRTMPClient rtmpClientHandler;
    private ClientExceptionHandler userExceptionHandler;
    private Runnable userConnectionClosedHandler;
    /**
     * Stays null until a successful connect result arrives, and goes back to null when the
     * connection closes or fails. Requests are only sent while it is non-null.
     */
    private RTMPConnection connection;

    /**
     * Used only by `invoke`, for requests whose responder is an `IAsyncResponder`.
     */
    private final ExecutorService threadsService = Executors.newCachedThreadPool();


    /**
     * The handler runs after the engine's own reset, inside `connectionClosedHandler`.
     */
    public void setConnectionClosedHandler( Runnable userConnectionClosedHandler ) {
        this.userConnectionClosedHandler = userConnectionClosedHandler;
    }

    public RTMPEngine( String gateway, IdInfo idInfo )
    {
        super( gateway, idInfo );
        // Must come after `super`, which supplies the `gateway` string that is parsed here.
        parseGateway();

        rtmpClientHandler = new WebORBRTMPClient();
        rtmpClientHandler.setServiceProvider( this );
        rtmpClientHandler.setExceptionHandler(this);
        // `connectionClosedHandler` is already assigned here even though it is declared further
        // down. Instance field initialisers run before the constructor body.
        rtmpClientHandler.setConnectionClosedHandler( connectionClosedHandler );

        // Makes the first `connectIfNecessary` call perform the connect.
        mustConnect = true;

        try
        {
          // Probes whether the runtime lets this code create and interrupt a thread. Any exception
          // switches every engine to sending on the calling thread.
          new Thread().interrupt();
        }
        catch(Exception e)
        {
          needsSingleThread=true;
        }
    }

    /**
     * Clears the connection and re-arms `mustConnect` before calling the user's handler, so a
     * request made from inside that handler reconnects.
     */
    private final Runnable connectionClosedHandler = new Runnable() {
        public void run() {
            connection = null;
            mustConnect = true;
            if( userConnectionClosedHandler != null )
                userConnectionClosedHandler.run();
        }
    };

    public void setExceptionHandler( ClientExceptionHandler handler ) {
        userExceptionHandler = handler;
    }

    private void parseGateway()
    {
      String[] gatewayElements = gateway.split("/");
      String[] hostPort = gatewayElements[2].split(":");

      if(gatewayElements.length < 4)
        throw new IllegalArgumentException( "URL misses application name");

      address = hostPort[0];
      // without a port the standard RTMP port is used
      port = hostPort.length > 1 ? Integer.parseInt( hostPort[1] ) : 1935;
      
      application = gatewayElements[3];
    }

    /**
     * Resets state the same way as the close handler, so the next request reconnects, then passes
     * the error on if a user handler is set.
     */
    public void handleException( Throwable e )
    {
        connection = null;
        mustConnect = true;
        if( userExceptionHandler != null )
            userExceptionHandler.handleException( e );
    }

    public static int getChannelId() {
        // Reads the value stored by `setChannelId` under "rtmp.tc.channelid". If the entry is
        // missing, the null value fails when it is unboxed to int.
        return (Integer) ThreadContext.getProperties().get( "rtmp.tc.channelid" );
    }

    protected static void setChannelId( int channelId ) {
        ThreadContext.getProperties().put( "rtmp.tc.channelid", channelId );
    }

    /**
     * Closes the connection; a later request connects again.
     */
    public void stop()
    {
        rtmpClientHandler.disconnect();
    }

    public void close()
    {
        // Only logs. The connection stays open; `stop` is what disconnects.
        Log.log( ILoggingConstants.INFO, "RTMPEngine#closed invoked" );
    }

    /**
     * Handles messages pushed by the server, routed to the responder registered for the message's
     * client id. It calls the base `processV3Message` directly, so `transformV3Message` is not
     * applied here.
     */
    public void receive( AsyncMessage message )
    {
        String clientId = String.valueOf( message.clientId );
        super.processV3Message( message, getResponder( clientId ) );
    }

    public void resultReceived( IPendingServiceCall call )
    {
        // Only a `HashMap` whose "code" is "NetConnection.Connect.Success" stores the connection
        // and wakes the waiters. Any other result leaves `connection` null, so waiting callers
        // return at the timeout.
        Object result = call.getResult();
        if( result instanceof HashMap )
        {
            String code = (String) ((HashMap) result).get( "code" );
            if("NetConnection.Connect.Success".equals(code))
            {
                connection = rtmpClientHandler.getConnManager().getConnection();
                rtmpClientHandler.setServiceProvider( this );
                synchronized (CONNECTION_LOCK) {
                    CONNECTION_LOCK.notifyAll();
                }
            }
        }
    }

    /**
     * Connects first. If no connection exists after the wait, nothing is sent and the responder is
     * not called. `httpHeaders` and `settings` are not read here.
     */
    public void invoke( final String className, final String methodName, final Object[] args,
                        final Map<String, String> httpHeaders, final Map<String, Object> settings,
                        final Hashtable headers, final IResponder responder ) throws Exception {
        connectIfNecessary();

        if( connection != null )
        {
          // Async responders get their request built and sent on a pool thread, so `invoke`
          // returns at once. Everything else, or any request once `needsSingleThread` is set, is
          // built and sent on the caller's thread.
          if( !needsSingleThread && responder instanceof IAsyncResponder) {
            threadsService.execute( new Runnable() {
              public void run() {
                sendRequest( createRequestMessage( className, methodName, args, headers ), responder );
              }
            } );
          } else {
            V3Message message = createRequestMessage( className, methodName, args, headers );
            sendRequest(message, responder);
          }
        }
    }

    /**
     * Callers that lose the race skip `connect` but still wait below for the same result. Because
     * `mustConnect` is cleared before connecting, a connect that never succeeds leaves it false
     * until `handleException` or the close handler sets it again.
     */
    private void connectIfNecessary() {
        // The check and the clear are one step under the lock, so only one caller connects.
        boolean connect;
        synchronized (CONNECTION_LOCK) {
            connect = mustConnect;
            mustConnect = false;
        }

        if( connect ) {
            rtmpClientHandler.connect( address, port, application, this );
        }

        // Waits at most CONNECTION_WAIT_TIMEOUT for resultReceived. The connection is checked under
        // the lock, so a result that arrives before the wait is not missed, and an early wakeup
        // waits again. The interrupt flag is restored so callers still see it.
        synchronized (CONNECTION_LOCK) {
            // Example: a wait starting at time t has deadline t+5000. If the thread wakes at
            // t+1200 and the connection is still null, it waits another 3800 ms.
            long deadline = System.currentTimeMillis() + CONNECTION_WAIT_TIMEOUT, left;
            try
            {
                while( connection == null && ( left = deadline - System.currentTimeMillis() ) > 0 )
                    CONNECTION_LOCK.wait( left );
            }
            catch( InterruptedException e )
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Calls `connectIfNecessary` again because the pooled path in `invoke` runs later on another
     * thread. With a live connection it returns without waiting.
     */
    public void sendRequest( V3Message message, IResponder responder )
    {
        connectIfNecessary();

        if( connection != null ) {
            PendingCall call = new PendingCall(null);
            // The reply for this invoke id is handed to `RTMPRequestCallback`, which passes it
            // back to `processV3Message` with this responder.
            call.registerCallback(new RTMPRequestCallback( this, responder ));

            final WelmeToFlexMessage req = new WelmeToFlexMessage();
            req.setCall(call);
            req.setInvokeId(connection.getInvokeId());
            req.streamId = connection.getStreamIdForChannel( 3 );
            // The call is registered under its invoke id before the packet is written, so it is
            // already known when the reply carries that id back.
            connection.registerPendingCall(req.getInvokeId(), call);
            // The `V3Message` travels as the single argument of the invoke.
            req.obj = new Object[]{message};
            req.version = 3;

            final Header header = new Header();
            header.setTimer(0);
            header.setChannelId(3);
            header.setDataType( (byte) 0x11);
            header.setStreamId(0);

            connection.write( new Packet( header, req) );
        }
    }


    /**
     * Reached from `RTMPRequestCallback` for replies to sent requests. Arguments are unwrapped
     * before the base class handles the message.
     */
    protected void processV3Message( V3Message message, IResponder responder )
    {
        message = transformV3Message(message);
        super.processV3Message( message, responder );
    }

    /**
     * Replaces each argument that adapts to a `BodyHolder` wrapping `AnonymousObject`s with the
     * adapting values stored under their "body" property. Example: two arguments, each holding one
     * pair whose "body" is an `IAdaptingType`, yield two values and replace the original array.
     */
    private V3Message transformV3Message(V3Message message) {
        Object body = message.body.body;
        if( body instanceof Object[] ) {
            ArrayList<Object> transformedArgs = new ArrayList<Object>();
            for( Object arg : (Object[]) body ) {
                if( arg instanceof IAdaptingType ) {
                    BodyHolder bodyHolder = (BodyHolder) ((IAdaptingType) arg).defaultAdapt();
                    if( bodyHolder.body instanceof Object[] ) {
                        for( Object pair : (Object[]) bodyHolder.body ) {
                            if( pair instanceof AnonymousObject ) {
                                Object param = ((AnonymousObject) pair).properties.get( "body" );
                                if( param instanceof IAdaptingType ) {
                                    transformedArgs.add( (IAdaptingType) param );
                                }
                            }
                        }
                    }
                }
            }

            // Only the totals are compared. If any argument yields no value and no other makes up
            // the count, the original body array is kept unchanged.
            if( ((Object[]) body).length == transformedArgs.size() ) {
                message.body.body = transformedArgs.toArray( new Object[transformedArgs.size()] );
            }
        }
        return message;
    }
}
