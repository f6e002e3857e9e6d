package welmeto.client.example;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import welmeto.client.Fault;
import welmeto.client.IResponder;
import welmeto.client.WelmetoClient;

/**
 * Calls ExampleService.greet on a gateway and prints what comes back.
 * Arguments: the gateway URL (default http://127.0.0.1:8080/, or rtmp://host:port/app) and the
 * name to greet. Over RTMP the answer arrives on the connection's thread, so it waits for it.
 */
public class ClientExample
  {
  public static void main( String[] args ) throws Exception
    {
    final CountDownLatch answered = new CountDownLatch( 1 );
    WelmetoClient client = new WelmetoClient( args.length > 0 ? args[ 0 ] : "http://127.0.0.1:8080/" );
    client.invoke( "welmeto.standin.ExampleService", "greet", new Object[]{ args.length > 1 ? args[ 1 ] : "world" }, new IResponder()
      {
      public void responseHandler( Object result )
        {
        System.out.println( result );
        answered.countDown();
        }

      public void errorHandler( Fault fault )
        {
        System.out.println( "fault: " + fault.getMessage() );
        answered.countDown();
        }
      } );
    answered.await( 30, TimeUnit.SECONDS );
    System.exit( 0 );
    }
  }
