/*
 * Dispatches each decoded RTMP packet on a connection to the Red5 handler that matches its header
 * data type. AMF3 flex calls that carry a V3Message take their own path: the message is executed,
 * and the response is written back on the same channel tagged "_result" or "_error". Before
 * dispatch, the connection is bound to the thread, and two Red5 members found once by reflection
 * in the static block are invoked if they exist. The channel id of the current flex call is kept
 * in ThreadContext properties, so later code on that thread can read it through getChannelId.
 * Runtime exceptions are logged instead of thrown, and the decoded event is released once the
 * switch is done.
 */
package welmeto.messaging;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.red5.server.api.Red5;
import org.red5.server.api.event.IEventDispatcher;
import org.red5.server.api.stream.IClientStream;
import org.red5.server.net.protocol.ProtocolState;
import org.red5.server.net.rtmp.Channel;
import org.red5.server.net.rtmp.RTMPConnection;
import org.red5.server.net.rtmp.RTMPHandler;
import org.red5.server.net.rtmp.codec.RTMP;
import org.red5.server.net.rtmp.event.BytesRead;
import org.red5.server.net.rtmp.event.ChunkSize;
import org.red5.server.net.rtmp.event.IRTMPEvent;
import org.red5.server.net.rtmp.event.Invoke;
import org.red5.server.net.rtmp.event.Notify;
import org.red5.server.net.rtmp.event.Ping;
import org.red5.server.net.rtmp.event.Unknown;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.net.rtmp.message.Packet;
import org.red5.server.net.rtmp.message.StreamAction;
import org.red5.server.so.SharedObjectMessage;

import welmeto.util.ClassLoaders;
import welmeto.util.ThreadContext;
import welmeto.util.UUID;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.v3types.V3Message;

public class WebORBRTMPHandler extends RTMPHandler
{
    /**
     * Red5's setStreamId on BaseRTMPHandler, found by reflection and made accessible; it stays
     * null if the lookup fails, and messageReceived then skips the call.
     */
    private static final Method setStreamIdMethod;
    /**
     * The no-argument messageReceived on RTMPConnection, found the same way; null means the
     * per-message call is skipped.
     */
    private static final Method messageReceivedMethod;

    public WebORBRTMPHandler()
    {
        super();
    }

    /**
     * Each lookup has its own try, so if one member is missing the other is still resolved; any
     * exception during a lookup leaves that handle null.
     */
    static
    {
        Method method = null;
        try {
            method = ClassLoaders.loadClass("org.red5.server.net.rtmp.BaseRTMPHandler").getDeclaredMethod("setStreamId", int.class);
            method.setAccessible(true);
        } catch (Exception e) {
            method = null;
        }
        setStreamIdMethod = method;

        Method meth = null;
        try {
            meth = ClassLoaders.loadClass("org.red5.server.net.rtmp.RTMPConnection").getDeclaredMethod("messageReceived");
            meth.setAccessible(true);
        } catch (Exception e) {}
        messageReceivedMethod = meth;
    }

    /**
     * Expects in to be a Packet. Any other object fails the cast with a ClassCastException, which
     * is a RuntimeException, so it is logged and message stays null; nothing is then released.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void messageReceived( RTMPConnection conn, ProtocolState state, Object in ) throws Exception {
        // decode the rtmp packet
        IRTMPEvent message = null;
        try {
            Packet packet = (Packet) in;
            message = packet.getMessage();
            Header header = packet.getHeader();
            Channel channel =  conn.getChannel(header.getChannelId());
            IClientStream stream = conn.getStreamById(header.getStreamId());
            if (Log.isLogging(ILoggingConstants.DEBUG)) {
                Log.log(ILoggingConstants.DEBUG, "Message received");
                Log.log(ILoggingConstants.DEBUG, "Stream Id: " + header);
                Log.log(ILoggingConstants.DEBUG, "Channel: " + channel);
            }

            // Binds the connection to this thread before the reflective calls and handlers run, so
            // code they reach can get it from Red5.getConnectionLocal.
            Red5.setConnectionLocal(conn);
            if (setStreamIdMethod != null) {
                // Checked exceptions from the reflective invokes, such as
                // InvocationTargetException, are not RuntimeExceptions, so the catch below does
                // not handle them and they reach the caller.
                setStreamIdMethod.invoke(this, header.getStreamId());
            }
            if (messageReceivedMethod != null) {
                messageReceivedMethod.invoke(conn);
            }
            // Records the connection as the event's source for the handlers and streams it is
            // dispatched to.
            message.setSource(conn);

            switch (header.getDataType()) {
                // flex (AMF3) message
                case 17:
                {
                    // Grab flex style call
                    WelmeToFlexMessage flexCall = (WelmeToFlexMessage)message;
                    // The payload array is reused for the reply: slot 0 is later replaced with the
                    // response and the same flexCall is written back.
                    Object[] body = (Object[])flexCall.obj;
                    // Check we have correct object and the data isnt null and process the request
                    if(body != null && body.length != 0 && body[0] instanceof V3Message)
                    {
                        V3Message v3Message = (V3Message)body[0];

                        // Creates the headers table when absent, so the put below never meets a
                        // null table.
                        if ( v3Message.headers == null )
                            v3Message.headers = new Hashtable();

                        // Marks the request as having arrived over RTMP for code that reads the
                        // message headers during execute.
                        v3Message.headers.put( "isRTMP", true );

                        // A request without a client id gets a fresh UUID key before execution.
                        if ( v3Message.clientId == null )
                            v3Message.clientId = new UUID().getKey();

                        // Set the Channel ID so we know where to send a push too
                        setChannelId(channel.getId());
                        // Execute
                        V3Message response = (V3Message)v3Message.execute(null);
                        // simple TAG use to check for status event
                        if(response.isError())
                            flexCall.command = "_error";
                        else
                            flexCall.command="_result";
                        ((Object[])flexCall.obj)[0] = response;
                        // Write back
                        channel.write(flexCall);

                        // a publish call on a stream is also dispatched to that stream
                        if ( message.getHeader().getStreamId() != 0 ) {
                            // Only calls on a non-zero stream with no service name and the publish
                            // method name are forwarded to that stream as well; calls on stream 0
                            // are not.
                            if ( ( (Invoke)message ).getCall().getServiceName() == null )
                                if ( StreamAction.PUBLISH.equals( ( (Invoke)message ).getCall().getServiceMethodName() ) ) {
                                    IClientStream publishStream = conn.getStreamById(header.getStreamId());
                                    if ( publishStream != null )
                                        ( (IEventDispatcher)publishStream ).dispatchEvent( message );
                                }
                        }
                        // Leaves the switch, so a handled V3Message never reaches the onInvoke
                        // fallback below.
                        break;
                    }
                    // A null or empty body, or a first element that is not a V3Message, is handled
                    // as a plain invoke; the method then returns directly, so the Unknown check
                    // and release after the switch are not run on this path.
                    onInvoke(conn, channel, header, (Invoke) message, (RTMP) state);
                    return;
                }
                // notify
                case 18:
                    // like an invoke, but does not care about a transaction Id and return value
                    if ( ( (Notify)message ).getData() != null && stream != null ) {
                        ( (IEventDispatcher)stream ).dispatchEvent( message );
                        break;
                    }
                    // A notify with null data, or one with no stream for its id, is handled as an
                    // invoke.
                    onInvoke(conn, channel, header, (Notify) message, (RTMP) state);
                    break;
                // ping
                case 4:
                    onPing(conn, channel, header, (Ping) message);
                    break;
                // bytes read
                case 3:
                    onStreamBytesRead( conn, channel, header, (BytesRead) message );
                    break;
                // chunk size
                case 1:
                    onChunkSize(conn, channel, header, (ChunkSize) message);
                    break;
                // flex shared object, shared object
                case 16:
                // Types 16 and 19 both carry shared-object messages and take the same handler.
                case 19:
                    onSharedObject( conn, channel, header, (SharedObjectMessage) message );
                    break;
                // invoke
                case 20:
                    onInvoke(conn, channel, header, (Invoke) message, (RTMP) state);
                    // After normal invoke handling, a publish on a non-zero stream is also
                    // dispatched to that stream, using the same test as the flex path.
                    if ( message.getHeader().getStreamId() != 0 ) {
                        if ( ( (Invoke)message ).getCall().getServiceName() == null )
                            if ( StreamAction.PUBLISH.equals( ( (Invoke)message ).getCall().getServiceMethodName() ) ) {
                                IClientStream publishStream = conn.getStreamById(header.getStreamId());
                                if ( publishStream != null )
                                    ( (IEventDispatcher)publishStream ).dispatchEvent( message );
                            }
                    }
                    break;
                // audio, video
                case 8:
                // Audio and video share one branch; without a client stream for the header's id,
                // the event is dropped.
                case 9:
                    // mark the event as coming from a live source
                    message.setSourceType( (byte) 1 );
                    if ( stream != null )
                        ( (IEventDispatcher)stream ).dispatchEvent( message );
                    break;
                // flex stream send
                case 15:
                    if ( stream != null )
                        ( (IEventDispatcher)stream ).dispatchEvent( message );
                    break;
                // Unrecognised data types are only logged at debug level; no handler runs.
                default:
                    if (Log.isLogging(ILoggingConstants.DEBUG)) {
                        Log.log(ILoggingConstants.DEBUG, "Unknown type: " + header.getDataType());
                    }
            }
            // Unknown events are logged at info level whichever branch of the switch ran.
            if (message instanceof Unknown) {
                Log.log(ILoggingConstants.INFO, message);
            }
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are caught here; after logging, control falls through to the
            // release below.
            if (Log.isLogging(ILoggingConstants.ERROR)) {
                Log.log(ILoggingConstants.ERROR, "Exception", e);
            }
        }
        // release the event if there is one
        if (message != null)
            message.release();
    }

    /**
     * Returns the id of the RTMP channel
     * @return  Channel Id
     */
    public static int getChannelId()
    {
        // Reads the value stored by setChannelId on the same thread; if none was stored, the null
        // lookup result fails with a NullPointerException when unboxed to int.
        return (Integer)ThreadContext.getProperties().get("rtmp.tc.channelid");
    }

    /**
     * Set the Channel ID so we know where to send a push too
     * @param id    ID of the channel
     */
    protected static void setChannelId( int id )
    {
        // Stored per thread in ThreadContext properties, and overwritten by each flex call the
        // handler processes on that thread.
        ThreadContext.getProperties().put( "rtmp.tc.channelid", id );
    }
}
