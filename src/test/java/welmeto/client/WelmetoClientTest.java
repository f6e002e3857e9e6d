/*
 * Runs WelmetoClient against an in-process GatewayServer started once on port 0, with the actual
 * port read from getPort, and stopped after all tests. Results and faults reach an IResponder
 * Recorder; messages pushed to a subscription land in the same results list, and pushed picks them
 * out. The tests cover invocation in each HTTP serialization mode, publish and subscribe by topic,
 * login sessions, cookie date handling, disconnect and registry-mapped destinations. The static
 * serialization mode is reset to AMF after every test.
 */
package welmeto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import welmeto.client.ioEngine.HTTPSerializationMode;
import welmeto.registry.ServiceRegistry;
import welmeto.standin.GatewayServer;
import welmeto.v3types.AsyncMessage;
import welmeto.v3types.ReqMessage;

public class WelmetoClientTest
  {
  static final String SERVICE = "welmeto.standin.ExampleService";
  static GatewayServer server;
  static String endpoint;

  /**
   * Keeps what reaches it: results, pushed messages and faults.
   */
  static class Recorder implements IResponder
    {
    /**
     * Both lists are guarded by the Recorder's own monitor because pushes can arrive on a polling
     * thread; readers lock the same object.
     */
    final List<Object> results = new ArrayList<Object>();
    final List<Fault> faults = new ArrayList<Fault>();

    public synchronized void responseHandler( Object result )
      {
      results.add( result );
      }

    public synchronized void errorHandler( Fault fault )
      {
      faults.add( fault );
      }
    }

  @BeforeClass
  public static void startServer() throws Exception
    {
    server = new GatewayServer( 0 );
    endpoint = "http://127.0.0.1:" + server.getPort() + "/gateway";
    }

  @AfterClass
  public static void stopServer()
    {
    server.stop();
    }

  @After
  public void backToAmf()
    {
    // HTTP_SERIALIZATION_MODE is static, so a mode set by one test would otherwise carry over into
    // the next.
    WelmetoClient.HTTP_SERIALIZATION_MODE = HTTPSerializationMode.AMF;
    }

  @Test
  public void invokeAdaptsArgumentsAndReportsFaultsInAmfAndAmfx() throws Exception
    {
    // In each pass the mode is set before a new client and recorder are created, so every mode
    // gets the same two calls.
    for( HTTPSerializationMode mode : HTTPSerializationMode.values() )
      {
      WelmetoClient.HTTP_SERIALIZATION_MODE = mode;
      WelmetoClient client = new WelmetoClient( endpoint );
      Recorder recorder = new Recorder();
      // The integer and list arguments are expected to come back as "3 a,b", and "fail" to produce
      // a fault whose message is its argument and whose detail names IllegalStateException.
      client.invoke( SERVICE, "describe", new Object[]{ 3, Arrays.asList( "a", "b" ) }, recorder );
      client.invoke( SERVICE, "fail", new Object[]{ "broken" }, recorder );
      // mode.name() is the assertion message, naming the mode that failed.
      assertEquals( mode.name(), Arrays.asList( "3 a,b" ), recorder.results );
      assertEquals( 1, recorder.faults.size() );
      assertEquals( "broken", recorder.faults.get( 0 ).getMessage() );
      assertTrue( recorder.faults.get( 0 ).getDetail().contains( "IllegalStateException" ) );
      }
    }
  
  static List<AsyncMessage> pushed( Recorder recorder )
    {
    List<AsyncMessage> messages = new ArrayList<AsyncMessage>();

    // Copying under the recorder's lock keeps a concurrent push from changing the list
    // mid-iteration.
    synchronized( recorder )
      {
      for( Object result : recorder.results )
        if( result instanceof AsyncMessage )
          messages.add( (AsyncMessage) result );
      }

    return messages;
    }

  @Test
  public void subscriberGetsPublishedMessagesOfItsTopicUntilUnsubscribed() throws Exception
    {
    WelmetoClient subscriber = new WelmetoClient( endpoint, "chat" );
    Recorder received = new Recorder();
    Subscription subscription = subscriber.subscribe( received, "chat", "news" );
    WelmetoClient publisher = new WelmetoClient( endpoint, "chat", "producer-1" );
    // A message on "sports" must not reach the "news" subscriber; only "hello" is expected,
    // carrying the publisher's third constructor argument as its WelmeToClientId header.
    publisher.publish( "elsewhere", "sports" );
    publisher.publish( "hello", "news" );

    // Waits up to 50 times 100 ms, about five seconds, for the first push.
    for( int i = 0; i < 50 && pushed( received ).isEmpty(); i++ )
      Thread.sleep( 100 );

    assertEquals( 1, pushed( received ).size() );
    assertEquals( "hello", pushed( received ).get( 0 ).body.body );
    assertEquals( "producer-1", pushed( received ).get( 0 ).headers.get( "WelmeToClientId" ) );

    // After unsubscribing, a further publish gets 500 ms to arrive and must not, so the count
    // stays at 1.
    subscription.unsubscribe();
    publisher.publish( "late", "news" );
    Thread.sleep( 500 );
    assertEquals( 1, pushed( received ).size() );
    subscriber.disconnect();
    }

  @Test
  public void loginKeepsCredentialsForTheSessionUntilLogout() throws Exception
    {
    WelmetoClient client = new WelmetoClient( endpoint );
    Recorder recorder = new Recorder();
    client.login( "ann", "pass:word" );
    client.invoke( SERVICE, "whoAmI", null, recorder );
    new WelmetoClient( endpoint ).invoke( SERVICE, "whoAmI", null, recorder );
    client.logout();
    client.invoke( SERVICE, "whoAmI", null, recorder );
    // The logged-in client gets "ann", a separate client without the session gets null, and after
    // logout the first client gets null too.
    assertEquals( Arrays.asList( "ann", null, null ), recorder.results );
    }

  @Test
  public void sessionCookieIsDroppedWhenItsDateFormatDoesNotMatch() throws Exception
    {
    WelmetoClient client = new WelmetoClient( endpoint );
    // With the pattern "yyyy-MM-dd" the session cookie's expiry does not parse, so the cookie is
    // dropped and whoAmI after login returns null.
    client.setCookiesDateFormat( "yyyy-MM-dd" );
    Recorder recorder = new Recorder();
    client.login( "bob", "secret" );
    client.invoke( SERVICE, "whoAmI", null, recorder );
    assertEquals( Arrays.asList( (Object) null ), recorder.results );
    }

  @Test
  public void disconnectUnsubscribesTellsTheServerAndStopsPolling() throws Exception
    {
    WelmetoClient client = new WelmetoClient( endpoint, "chat" );
    Subscription subscription = client.subscribe( new Recorder(), "chat", "quiet" );
    // The server counts one subscriber after subscribe and none after disconnect, which also marks
    // the subscription as no longer subscribed.
    assertEquals( 1, server.getSubscriberCount() );
    client.disconnect();
    assertFalse( subscription.isSubscribed() );
    assertEquals( 0, server.getSubscriberCount() );

    // Polling threads may end shortly after disconnect, so the count is rechecked up to 20 times
    // at 100 ms.
    for( int i = 0; i < 20 && pollers() > 0; i++ )
      Thread.sleep( 100 );

    assertEquals( 0, pollers() );
    }

  /**
   * Counts live threads named "welmeto-poll" among those reported by Thread.getAllStackTraces.
   */
  static int pollers()
    {
    int count = 0;

    for( Thread thread : Thread.getAllStackTraces().keySet() )
      if( thread.getName().equals( "welmeto-poll" ) )
        count++;

    return count;
    }

  @Test
  public void readyMessageReachesAMappedDestination() throws Exception
    {
    // The destination "greeter" is mapped to the example service before a message addressed to it
    // is sent; the message body is an array whose single element is the argument list.
    ServiceRegistry.addMapping( "greeter", SERVICE );
    ReqMessage request = new ReqMessage( "greet", new Object[]{ new Object[]{ "Bob" } } );
    request.destination = "greeter";
    Recorder recorder = new Recorder();
    new WelmetoClient( endpoint ).sendMessage( request, recorder );
    assertEquals( Arrays.asList( "Hello, Bob" ), recorder.results );
    }
  }
