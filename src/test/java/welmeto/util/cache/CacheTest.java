/*
 * Tests the result cache by driving calls the way the serving side does: `call` sets the session
 * and request properties in `ThreadContext`, runs `Invoker.handleInvoke`, then writes the result
 * through `Cache.writeAndSave` into a JSON formatter and returns the text. Every cached method
 * returns `++calls`, so equal texts mean a cached answer was served and different texts mean the
 * method ran again. `clear` empties `Cache.globalCache` and zeroes `calls` before each test. Other
 * tests call `Cache.getValue` and `Cache.saveValue` directly, always as a pair on one thread with
 * `request_bodies_count` set first.
 */
package welmeto.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;

import welmeto.client.IResponder;
import welmeto.client.Fault;
import welmeto.client.WelmetoClient;
import welmeto.client.ioEngine.HTTPSerializationMode;
import welmeto.dispatch.Invoker;
import welmeto.protocols.ProtocolRegistry;
import welmeto.service.ICacheInvalidator;
import welmeto.service.SimpleParameterAnnotation.CacheScope;
import welmeto.service.WelmeToCacheAttribute;
import welmeto.standin.GatewayServer;
import welmeto.util.ThreadContext;
import welmeto.writer.jsonrpc.JsonRPCFormatter;

public class CacheTest
{
  /**
   * Static so it counts across the fresh service objects the Invoker makes; the returned count
   * tells whether a method body ran.
   */
  static int calls;

  public static class Counted
  {
    @WelmeToCacheAttribute( cacheScope = CacheScope.Shared, expirationTimespan = -1 )
    public int shared( int x )
    {
      return ++calls;
    }

    @WelmeToCacheAttribute( cacheScope = CacheScope.Session, expirationTimespan = -1 )
    public int session()
    {
      return ++calls;
    }

    @WelmeToCacheAttribute( cacheScope = CacheScope.Instance, expirationTimespan = -1 )
    public int instance()
    {
      return ++calls;
    }

    /**
     * The test sleeps 250 ms after the first call and expects this entry to be computed again.
     */
    @WelmeToCacheAttribute( cacheScope = CacheScope.Shared, expirationTimespan = 100 )
    public int shortLived()
    {
      return ++calls;
    }

    @WelmeToCacheAttribute( cacheScope = CacheScope.Shared, expirationTimespan = -1 )
    public Object change( boolean invalidate )
    {
      // A `true` argument returns a `Changed` invalidator instead of counting, and the cached
      // `false` result is then expected to be gone.
      return invalidate ? new Changed() : Integer.valueOf( ++calls );
    }
  }

  /**
   * An empty marker; only its `ICacheInvalidator` type matters to the cache.
   */
  public static class Changed implements ICacheInvalidator
  {
  }

  /**
   * The service itself implements `ICacheInvalidator`; the test drops its entry through
   * `Cache.cacheInvalidator.invalidate()`.
   */
  public static class Invalidating implements ICacheInvalidator
  {
    @WelmeToCacheAttribute( cacheScope = CacheScope.Shared, expirationTimespan = -1 )
    public int value()
    {
      return ++calls;
    }
  }

  @Before
  public void clear()
  {
    // A shared entry left by an earlier test would otherwise answer the first call and throw off
    // the counts.
    Cache.globalCache.clear();
    calls = 0;
  }

  /**
   * One call as the serving side makes it: Invoker, then the response written through Cache.
   */
  static String call( String session, int bodies, Class service, String operation, Object... args ) throws Exception
  {
    // Every method of this proxy returns the given name, so whatever the cache reads from the
    // session is that name; sessions "a" and "b" therefore differ.
    ThreadContext.httpSession.set( session == null ? null : Proxy.newProxyInstance( HttpSession.class.getClassLoader(), new Class[]{ HttpSession.class },
                                                                                   ( proxy, method, a ) -> session ) );
    // The cache is consulted only for single-body requests; the scope test shows that with 2 it
    // neither reads nor fills.
    ThreadContext.getProperties().put( "request_bodies_count", bodies );
    ThreadContext.getProperties().put( Cache.CURRENT_PROTOCOL, ProtocolRegistry.JSON );

    try
    {
      JsonRPCFormatter writer = new JsonRPCFormatter();
      // The result goes through `writeAndSave`, which both writes it and stores it under the key
      // the invocation looked up.
      Cache.writeAndSave( Invoker.handleInvoke( null, service.getName(), operation, args ), writer );
      return new String( writer.getBytes(), "UTF-8" );
    }
    finally
    {
      // In `finally`, so the session and properties never leak into the next call on this thread,
      // even when the call throws.
      ThreadContext.cleanup();
    }
  }

  @Test
  public void clientCallThroughTheStandInServerIsAnsweredFromTheCache() throws Exception
  {
    // Port 0 is passed and the actual port is read back with `getPort` to build the client URL.
    GatewayServer server = new GatewayServer( 0 );
    final List<Object> results = new ArrayList<Object>();
    List<String> dsIds = new ArrayList<String>();

    try
    {
      // two clients over AMF and AMFX: the cached result comes in each caller's own message
      for( HTTPSerializationMode mode : HTTPSerializationMode.values() )
        for( int i = 0; i < 2; i++ )
        {
          // A static setting, read when the client is created; the `finally` block puts it back to
          // AMF so later tests are unaffected.
          WelmetoClient.HTTP_SERIALIZATION_MODE = mode;
          WelmetoClient client = new WelmetoClient( "http://127.0.0.1:" + server.getPort() + "/gateway" );
          client.invoke( Counted.class.getName(), "shared", new Object[]{ 7 }, new IResponder()
          {
            public void responseHandler( Object result )
            {
              results.add( ( (Number) result ).intValue() );
            }

            public void errorHandler( Fault fault )
            {
              results.add( fault.getMessage() );
            }
          } );
          // Four distinct ids show that each client got its own id even when its answer came from
          // the cache.
          dsIds.add( client.getIoEngine().getIdInfo().dsId );
        }
    }
    finally
    {
      WelmetoClient.HTTP_SERIALIZATION_MODE = HTTPSerializationMode.AMF;
      server.stop();
    }

    // AMF and AMFX keep their entries apart
    assertEquals( List.of( 1, 1, 2, 2 ), results );
    // One real run per serialization mode: the second client in each mode was answered from the
    // cache.
    assertEquals( 2, calls );
    assertEquals( 4, new HashSet<String>( dsIds ).size() );
  }

  @Test
  public void scopesKeepEntriesPerInstanceSessionOrForAll() throws Exception
  {
    // Shared scope ignores the session, but the argument is part of the key, as the next line
    // shows with 1 and 2.
    assertEquals( call( "a", 1, Counted.class, "shared", 1 ), call( "b", 1, Counted.class, "shared", 1 ) );
    assertNotEquals( call( "a", 1, Counted.class, "shared", 1 ), call( "a", 1, Counted.class, "shared", 2 ) );
    assertEquals( call( "a", 1, Counted.class, "session" ), call( "a", 1, Counted.class, "session" ) );
    assertNotEquals( call( "a", 1, Counted.class, "session" ), call( "b", 1, Counted.class, "session" ) );
    // the Invoker makes a service object per call
    assertNotEquals( call( "a", 1, Counted.class, "instance" ), call( "a", 1, Counted.class, "instance" ) );
    // a request of several bodies neither reads nor fills the cache
    assertNotEquals( call( "a", 2, Counted.class, "shared", 3 ), call( "a", 2, Counted.class, "shared", 3 ) );

    Counted service = new Counted();
    // Without a count of 1 here, `getValue` would not use the cache at all.
    ThreadContext.getProperties().put( "request_bodies_count", 1 );
    // This `getValue` records the key that the following `saveValue` stores under; the value is
    // only passed to `saveValue`.
    Cache.getValue( service, Counted.class.getMethod( "instance" ), null );
    Cache.saveValue( "saved" );
    assertEquals( "saved", Cache.getValue( service, Counted.class.getMethod( "instance" ), null ) );
    // A second `Counted` object has no entry of its own, since instance scope keys by the object.
    assertEquals( null, Cache.getValue( new Counted(), Counted.class.getMethod( "instance" ), null ) );
    ThreadContext.cleanup();
  }

  @Test
  public void concurrentRequestsKeepEveryEntry() throws Exception
  {
    Method method = Counted.class.getMethod( "shared", int.class );
    List<Throwable> failures = Collections.synchronizedList( new ArrayList<Throwable>() );
    Thread[] threads = new Thread[ 4 ];
    // The barrier holds all four threads until each is ready, so their writes overlap as much as
    // possible.
    CyclicBarrier start = new CyclicBarrier( threads.length );

    // each round starts from an empty cache, where the maps are made and grow
    for( int round = 0; round < 20; round++ )
    {
      Cache.globalCache.clear();

      for( int t = 0; t < threads.length; t++ )
      {
        // Each thread gets a disjoint range of 10000 arguments, for example thread 3 covers 30000
        // to 39999, so together they cover 0 to 39999.
        int first = t * 10000;
        threads[ t ] = new Thread( () -> {
          try
          {
            // Set inside the worker, since the count set on the test thread is not seen by this
            // thread.
            ThreadContext.getProperties().put( "request_bodies_count", 1 );
            start.await();
            for( int i = first; i < first + 10000; i++ )
            {
              Cache.getValue( null, method, new Object[]{ i } );
              Cache.saveValue( i );
            }
          }
          catch( Throwable e )
          {
            // An exception on a worker thread would not fail the test by itself, so it is kept and
            // checked after the join.
            failures.add( e );
          }
        } );
        threads[ t ].start();
      }

      for( Thread thread : threads )
        thread.join();

      assertEquals( new ArrayList<Throwable>(), failures );
      ThreadContext.getProperties().put( "request_bodies_count", 1 );
      // Every one of the 40000 saved values must still be readable, so no concurrent save may be
      // lost.
      for( int i = 0; i < 40000; i++ )
        assertEquals( i, Cache.getValue( null, method, new Object[]{ i } ) );
      ThreadContext.cleanup();
    }
  }

  @Test
  public void entryIsRecomputedAfterExpiry() throws Exception
  {
    String first = call( null, 1, Counted.class, "shortLived" );
    assertEquals( first, call( null, 1, Counted.class, "shortLived" ) );
    Thread.sleep( 250 );
    assertNotEquals( first, call( null, 1, Counted.class, "shortLived" ) );
    // The second call was served from the cache, so only the first call and the one after expiry
    // ran.
    assertEquals( 2, calls );
  }

  @Test
  public void invalidatorResultOrEventDropsTheEntry() throws Exception
  {
    String first = call( null, 1, Counted.class, "change", false );
    call( null, 1, Counted.class, "change", true );
    call( null, 1, Counted.class, "change", true );
    assertNotEquals( first, call( null, 1, Counted.class, "change", false ) );
    // The two `true` calls do not count, so 2 means the `false` result was computed once before
    // and once after the drop.
    assertEquals( 2, calls );

    String value = call( null, 1, Invalidating.class, "value" );
    assertEquals( value, call( null, 1, Invalidating.class, "value" ) );
    Cache.cacheInvalidator.invalidate();
    assertNotEquals( value, call( null, 1, Invalidating.class, "value" ) );
  }
}
