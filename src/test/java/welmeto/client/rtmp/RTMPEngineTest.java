package welmeto.client.rtmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import welmeto.client.Fault;
import welmeto.client.IAsyncResponder;
import welmeto.client.IdInfo;
import welmeto.client.Subscription;
import welmeto.client.WelmetoClient;
import welmeto.client.ioEngine.RTMPEngine;
import welmeto.standin.rtmp.RTMPServer;
import welmeto.v3types.AsyncMessage;

public class RTMPEngineTest
  {
  /**
   * Remote service name passed to every invoke; greet and fail are the operations called on it.
   */
  static final String SERVICE = "welmeto.standin.ExampleService";
  RTMPServer server;
  RTMPEngine engine;

  /**
   * Keeps what reaches it, results and faults alike.
   */
  static class Recorder implements IAsyncResponder
    {
    /**
     * Unbounded queue written by the responder callbacks and read by the test thread; add never
     * blocks, so a callback cannot hold up the delivering thread.
     */
    final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

    public void responseHandler( Object result )
      {
      // LinkedBlockingQueue rejects null elements, so a null result is queued as the marker
      // "(null)"; the subscribe tests expect this marker as the subscription's acknowledgement.
      received.add( result == null ? "(null)" : result );
      }

    public void errorHandler( Fault fault )
      {
      received.add( fault );
      }

    Object next() throws InterruptedException
      {
      // On timeout poll returns null and the assertion fails the test instead of letting it hang.
      Object value = received.poll( 10, TimeUnit.SECONDS );
      assertNotNull( "nothing arrived", value );
      return value;
      }
    }

  /**
   * An argument that notes the thread it is written on.
   */
  public static class Probe
    {
    private String name = "probe";
    Thread writtenOn;

    public String getName()
      {
      // Recording the thread inside the getter shows which thread read the argument while the
      // request was written; asyncResponderIsSentOnThePool compares it with the test thread.
      writtenOn = Thread.currentThread();
      return name;
      }
    }

  @Before
  public void start() throws Exception
    {
    // Port 0 is passed, and the port actually bound is read back with getPort for every URL built
    // afterwards.
    server = new RTMPServer( 0 );
    engine = engine( server.getPort() );
    }

  /**
   * An engine as WelmetoClient makes it for an rtmp:// endpoint.
   */
  static RTMPEngine engine( int port )
    {
    // Only the destination is set; the URL path "/welmeto" supplies the application, which the
    // constructor requires (see failedConnectReachesTheExceptionHandler).
    IdInfo idInfo = new IdInfo();
    idInfo.destination = "GenericDestination";
    return new RTMPEngine( "rtmp://127.0.0.1:" + port + "/welmeto", idInfo );
    }

  @After
  public void stop()
    {
    // Stops the server the field holds at the end, which is the recreated one after
    // lostConnectionIsReportedAndTheNextInvokeReconnects.
    server.stop();
    }

  @Test
  public void invokeAnswersResultsAndFaults() throws Exception
    {
    Recorder recorder = new Recorder();
    WelmetoClient client = new WelmetoClient( "rtmp://127.0.0.1:" + server.getPort() + "/welmeto" );
    client.invoke( SERVICE, "greet", new Object[]{ "rtmp" }, recorder );
    // greet answers "Hello, " followed by its argument, so "rtmp" comes back as "Hello, rtmp".
    assertEquals( "Hello, rtmp", recorder.next() );

    client.invoke( SERVICE, "fail", new Object[]{ "broken" }, recorder );
    // A server-side exception reaches errorHandler as a Fault: its message is the exception's
    // message and its detail names the exception class.
    Fault fault = (Fault) recorder.next();
    assertEquals( "broken", fault.getMessage() );
    assertTrue( fault.getDetail().contains( "IllegalStateException" ) );
    }

  @Test
  public void asyncResponderIsSentOnThePool() throws Exception
    {
    Recorder recorder = new Recorder();
    Probe probe = new Probe();
    // Passing the Probe as the argument makes its getter run while the request is written; the
    // asserts then check that this ran off the calling thread.
    engine.invoke( SERVICE, "greet", new Object[]{ probe }, null, null, null, recorder );
    // Waiting for the reply ensures the request was written, so writtenOn is set before the
    // asserts read it.
    recorder.next();
    assertNotNull( probe.writtenOn );
    assertNotSame( Thread.currentThread(), probe.writtenOn );
    }

  @Test
  public void publishedMessageIsPushedToTheSubscription() throws Exception
    {
    String endpoint = "rtmp://127.0.0.1:" + server.getPort() + "/welmeto";
    Recorder subscriber = new Recorder();
    Subscription subscription = new WelmetoClient( endpoint, "chat" ).subscribe( subscriber, "chat", "news" );
    // The acknowledgement has to be taken off the queue first, or the next call to next() would
    // return it in place of the pushed message.
    assertEquals( "(null)", subscriber.next() );

    // A second, separate client publishes, so the message can only reach the subscriber through
    // the server.
    new WelmetoClient( endpoint, "chat" ).publish( "hello subscribers", "news" );

    AsyncMessage pushed = (AsyncMessage) subscriber.next();
    // The pushed message carries the subscription's client id, which ties it to this subscriber.
    assertEquals( subscription.getClientId(), pushed.clientId );
    assertEquals( "hello subscribers", pushed.body.body );
    }

  @Test
  public void disconnectUnsubscribesAndClosesTheConnection() throws Exception
    {
    Recorder subscriber = new Recorder();
    WelmetoClient client = new WelmetoClient( "rtmp://127.0.0.1:" + server.getPort() + "/welmeto", "chat" );
    Subscription subscription = client.subscribe( subscriber, "chat", "news" );
    assertEquals( "(null)", subscriber.next() );
    BlockingQueue<String> closed = new LinkedBlockingQueue<String>();
    ( (RTMPEngine) client.getIoEngine() ).setConnectionClosedHandler( () -> closed.add( "closed" ) );

    // disconnect must end the subscription and close the connection, and closing fires the handler
    // set just above.
    client.disconnect();
    assertFalse( subscription.isSubscribed() );
    assertEquals( "closed", closed.poll( 10, TimeUnit.SECONDS ) );
    }

  @Test
  public void lostConnectionIsReportedAndTheNextInvokeReconnects() throws Exception
    {
    Recorder recorder = new Recorder();
    BlockingQueue<String> closed = new LinkedBlockingQueue<String>();
    // The handler is set before the first invoke opens the connection, so the later close is
    // reported to it.
    engine.setConnectionClosedHandler( () -> closed.add( "closed" ) );
    engine.invoke( SERVICE, "greet", new Object[]{ "first" }, null, null, null, recorder );
    assertEquals( "Hello, first", recorder.next() );

    // The port is kept so a new server can listen where the engine still points.
    int port = server.getPort();
    server.stop();
    // Stopping the server must make the engine notice the lost connection and call the handler.
    assertEquals( "closed", closed.poll( 10, TimeUnit.SECONDS ) );

    server = new RTMPServer( port );
    // After the close this invoke has to open a new connection to the recreated server, or no
    // answer arrives.
    engine.invoke( SERVICE, "greet", new Object[]{ "again" }, null, null, null, recorder );
    assertEquals( "Hello, again", recorder.next() );
    }

  @Test
  public void failedConnectReachesTheExceptionHandler() throws Exception
    {
    // Binding port 0 and then closing the socket leaves a port with no listener, so the engine's
    // connect attempt fails.
    ServerSocket socket = new ServerSocket( 0 );
    int port = socket.getLocalPort();
    socket.close();
    RTMPEngine unreachable = engine( port );
    BlockingQueue<Throwable> errors = new LinkedBlockingQueue<Throwable>();
    // A failed connect is reported to the exception handler, not to the responder, so the errors
    // queue is what the test waits on.
    unreachable.setExceptionHandler( errors::add );
    unreachable.invoke( SERVICE, "greet", new Object[]{ "nobody" }, null, null, null, new Recorder() );
    assertNotNull( errors.poll( 10, TimeUnit.SECONDS ) );

    try
      {
      // Without a path the URL names no application, and the constructor rejects it.
      new RTMPEngine( "rtmp://127.0.0.1:" + port, new IdInfo() );
      fail( "a gateway without an application was taken" );
      }
    catch( IllegalArgumentException e )
      {
      // the application is mandatory
      }

    // the port is not: the standard one is taken
    new RTMPEngine( "rtmp://127.0.0.1/welmeto", new IdInfo() );
    }
  }
