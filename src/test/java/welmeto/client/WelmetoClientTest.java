package welmeto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import welmeto.client.ioEngine.HTTPSerializationMode;
import welmeto.standin.GatewayServer;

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
    WelmetoClient.HTTP_SERIALIZATION_MODE = HTTPSerializationMode.AMF;
    }

  @Test
  public void invokeAdaptsArgumentsAndReportsFaultsInAmfAndAmfx() throws Exception
    {
    for( HTTPSerializationMode mode : HTTPSerializationMode.values() )
      {
      WelmetoClient.HTTP_SERIALIZATION_MODE = mode;
      WelmetoClient client = new WelmetoClient( endpoint );
      Recorder recorder = new Recorder();
      client.invoke( SERVICE, "describe", new Object[]{ 3, Arrays.asList( "a", "b" ) }, recorder );
      client.invoke( SERVICE, "fail", new Object[]{ "broken" }, recorder );
      assertEquals( mode.name(), Arrays.asList( "3 a,b" ), recorder.results );
      assertEquals( 1, recorder.faults.size() );
      assertEquals( "broken", recorder.faults.get( 0 ).getMessage() );
      assertTrue( recorder.faults.get( 0 ).getDetail().contains( "IllegalStateException" ) );
      }
    }
  }
