/* STAND-IN service for the stand-in servers: the service class that the example and the tests call. */
package welmeto.standin;

import java.util.List;

import welmeto.util.ThreadContext;

/**
 * The service class the client example calls through the stand-in gateway.
 */
public class ExampleService
  {
  public String greet( String name )
    {
    return "Hello, " + name;
    }

  public String describe( int count, List<String> names )
    {
    return count + " " + String.join( ",", names );
    }

  public String whoAmI()
    {
    return ThreadContext.getUserID();
    }

  public void fail( String reason )
    {
    throw new IllegalStateException( reason );
    }
  }
