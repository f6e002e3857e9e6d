/*
 * Runs a `ReqMessage` against the example service and checks the reply: an `AckMessage` carrying
 * the result, or an `ErrMessage` whose code and text come from the thrown exception.
 */
package welmeto.v3types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import welmeto.config.ORBConfig;
import welmeto.exceptions.ServiceException;
import welmeto.reader.ArrayType;
import welmeto.reader.NumberObject;
import welmeto.reader.StringType;
import welmeto.registry.ServiceRegistry;

public class ReqMessageTest
  {
  static final String SERVICE = "welmeto.standin.ExampleService";

  static V3Message execute( String destination, String source, String operation, Object[] args )
    {
    // Called only for its effect before the request runs; the returned config is not used.
    ORBConfig.getORBConfig();
    // The arguments array is wrapped as the single element of the message body.
    ReqMessage request = new ReqMessage( operation, new Object[]{ args } );
    request.destination = destination;
    request.source = source;
    return request.execute( null );
    }

  @Test
  public void requestIsAnsweredWithTheResultOrTheFault()
    {
    // Maps the destination name "people" to the service class.
    ServiceRegistry.addMapping( "people", SERVICE );
    V3Message ack = execute( "people", null, "describe", new Object[]{ new NumberObject( 2 ), new ArrayType( new Object[]{ new StringType( "solo" ) } ) } );
    assertEquals( AckMessage.class, ack.getClass() );
    assertEquals( "2 solo", ack.body.body );

    // With `GenericDestination` the class is named by `source` instead of by a mapping.
    V3Message generic = execute( "GenericDestination", SERVICE, "greet", new Object[]{ new StringType( "Ann" ) } );
    assertEquals( "Hello, Ann", generic.body.body );

    ErrMessage thrown = (ErrMessage) execute( "GenericDestination", SERVICE, "fail", new Object[]{ new StringType( "no" ) } );
    assertEquals( IllegalStateException.class.getName(), thrown.faultCode );
    assertEquals( "no", thrown.faultString );

    // With no arguments no `greet` method matches, so the fault is a `ServiceException`.
    ErrMessage missing = (ErrMessage) execute( "GenericDestination", SERVICE, "greet", new Object[ 0 ] );
    assertEquals( ServiceException.class.getName(), missing.faultCode );
    assertTrue( missing.faultString.startsWith( "unable to find method greet" ) );
    }
  }
