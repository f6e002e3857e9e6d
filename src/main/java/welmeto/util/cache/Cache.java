/*
 * Caches written responses of service methods annotated with WelmeToCacheAttribute, keyed by
 * method, scope target, protocol and argument list. getValue returns the stored value on a live
 * hit. On a miss or expiry it records the key parts in the thread's properties and returns null.
 * writeAndSave either writes a cached response raw or, when a key was recorded, captures the
 * formatter's output and hands it to saveValue, which reads those same properties. Caching applies
 * only to requests with exactly one body. Services implementing ICacheInvalidator are registered
 * once for invalidation events.
 */
package welmeto.util.cache;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import welmeto.config.ORBServerConfig;
import welmeto.protocols.IMessageFactory;
import welmeto.service.ICacheInvalidator;
import welmeto.service.SimpleParameterAnnotation;
import welmeto.service.WelmeToCacheAttribute;
import welmeto.service.cacheinvalidatorevent.CacheInvalidator;
import welmeto.service.cacheinvalidatorevent.CacheInvalidatorEventListener;
import welmeto.util.ThreadContext;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.writer.IProtocolFormatter;
import welmeto.writer.MessageWriter;

/**
 * <p/>
 * Provides cache for invocations responses
 */
public class Cache
{
  public static final String CACHED_RESPONSE = "cached_response";
  public static final String CURRENT_PROTOCOL = "current_protocol";

  /**
   * Nested by method, then target (an instance, a session id or "default_object"), then protocol
   * name, then argument list. Requests run on many threads, so the methods that read or change it
   * hold the class lock.
   */
  static HashMap<Method, HashMap<Object, HashMap<String, HashMap<Arguments, CachedValue>>>> globalCache = new HashMap<Method, HashMap<Object, HashMap<String, HashMap<Arguments, CachedValue>>>>();
  /**
   * Remembers service objects already subscribed, so each one gets a single listener however often
   * its methods are looked up.
   */
  private static HashMap<Object, Boolean> invalidators = new HashMap<Object, Boolean>();

  private static void ensureSubscription( Object serviceObject, Method method, Object[] args ) throws SecurityException, NoSuchMethodException
  {
    // The map is locked on its own. Callers reaching it from getValue already hold the class lock
    // as well.
    synchronized( invalidators )
    {
      if( !invalidators.containsKey( serviceObject ) )
      {
        cacheInvalidator = new CacheInvalidator();
        CacheInvalidatorEventListener c = new CacheInvalidatorEventListener( serviceObject, method, args );
        cacheInvalidator.addCacheInvalidatorEventListener( c );
        invalidators.put( serviceObject, true );
      }
    }
  }

  /**
   * Passing null parameters drops every cached argument list for the method's target under each
   * registered protocol name. Otherwise only the entry built from these parameters is removed.
   * Targets and protocols with no entry are skipped.
   */
  public static synchronized void invalidateCache( Object serviceObject, Method method, Object[] invocationParameters )
  {
    HashMap<Object, HashMap<String, HashMap<Arguments, CachedValue>>> methodCache = globalCache.get( method );
    if( methodCache != null )
    {
      WelmeToCacheAttribute cacheAttribute = method.getAnnotation( WelmeToCacheAttribute.class );
      if( cacheAttribute != null )
      {
        // The target is derived the same way as in getValue, so session-scoped invalidation
        // affects only the calling session.
        Object target = getTarget( serviceObject, cacheAttribute );
        HashMap<String, HashMap<Arguments, CachedValue>> objectCache = methodCache.get( target );
        if( objectCache != null )
        {
          Iterator iterator = ORBServerConfig.getORBConfig().getProtocolRegistry().getFactories().iterator();
          while( iterator.hasNext() )
          {
            IMessageFactory factory = (IMessageFactory)iterator.next();
            String[] protocolNames = factory.getProtocolNames();
            for( int i = 0; i < protocolNames.length; i++ )
            {
              HashMap<Arguments, CachedValue> argumentCache = objectCache.get( protocolNames[ i ] );
              if( argumentCache != null )
              {
                if( invocationParameters == null )
                {
                  argumentCache.clear();
                }
                else
                {
                  Arguments arguments = new Arguments( invocationParameters );
                  argumentCache.remove( arguments );
                }
              }
            }
          }
        }
      }
    }
  }

  public static synchronized Object getValue( Object serviceObject, Method method, Object[] args ) throws SecurityException, NoSuchMethodException
  {
    if( serviceObject != null && ICacheInvalidator.class.isAssignableFrom( serviceObject.getClass() ) )
    {
      ensureSubscription( serviceObject, method, args );
    }

    Object result = null;

    WelmeToCacheAttribute cacheAttribute = method.getAnnotation( WelmeToCacheAttribute.class );

    if( cacheAttribute == null )
      return null;

    Hashtable properties = ThreadContext.getProperties();

    // Without a recorded body count, or with more than one body, nothing is looked up or recorded
    // and null is returned.
    if( !properties.containsKey( "request_bodies_count" ) )
    {
      return null;
    }
    else
    {
      int requestBodiesCount = (Integer)properties.get( "request_bodies_count" );

      //cache enabled only for single requests
      if( requestBodiesCount > 1 )
        return null;
    }

    Object target = getTarget( serviceObject, cacheAttribute );

    // Each missing level of the nested map is created here, so saveValue can later reach the
    // argument map directly.
    if( !globalCache.containsKey( method ) )
    {
      globalCache.put( method, new HashMap<Object, HashMap<String, HashMap<Arguments, CachedValue>>>() );
    }

    if( !globalCache.get( method ).containsKey( target ) )
    {
      globalCache.get( method ).put( target, new HashMap<String, HashMap<Arguments, CachedValue>>() );
    }

    String protocol = (String)ThreadContext.getProperties().get( CURRENT_PROTOCOL );

    if( !globalCache.get( method ).get( target ).containsKey( protocol ) )
    {
      globalCache.get( method ).get( target ).put( protocol, new HashMap<Arguments, CachedValue>() );
    }

    Arguments arguments = new Arguments();
    arguments.arguments = args;

    HashMap<Arguments, CachedValue> argumentCache = globalCache.get( method ).get( target ).get( protocol );

    if( argumentCache.containsKey( arguments ) )
    {
      CachedValue cachedValue = argumentCache.get( arguments );

      // An expired entry is not removed here. Recording the key makes the response written later
      // overwrite it.
      if( cachedValue.getExpirationTime().getTime() < new Date().getTime() )
      {
        createCacheRequest( properties, cacheAttribute, target, method, arguments );
      }
      else
      {
        // Non-expiring entries carry the maximum date and are left untouched. Others slide
        // forward: with a 60000 ms timespan, a hit at time t moves expiry to t plus 60000.
        if( cachedValue.getExpirationTime().getTime() != new Date( Long.MAX_VALUE ).getTime() )
        {
          cachedValue.setExpirationTime( new Date( new Date().getTime() + cacheAttribute.expirationTimespan() ) );
        }
        result = cachedValue.getValue();
      }
    }
    else
    {
      // A miss returns null and leaves the key in the thread's properties for writeAndSave to
      // complete.
      createCacheRequest( properties, cacheAttribute, target, method, arguments );
    }

    return result;
  }

  /**
   * Relies on the properties set by createCacheRequest on this same thread and on the nested maps
   * built by getValue. Without them the lookups below throw.
   */
  static synchronized void saveValue( Object cachedObject )
  {
    Hashtable properties = ThreadContext.getProperties();
    WelmeToCacheAttribute cacheAttribute = (WelmeToCacheAttribute)properties.get( "cacheAttribute" );
    Method method = (Method)properties.get( "cacheMethod" );
    Object target = properties.get( "cacheTarget" );
    Arguments arguments = (Arguments)properties.get( "cacheArguments" );
    String protocol = (String)ThreadContext.getProperties().get( CURRENT_PROTOCOL );

    HashMap<Arguments, CachedValue> argumentCache = globalCache.get( method ).get( target ).get( protocol );

    Date maxDate = new Date( Long.MAX_VALUE );

    // A timespan of -1 means the entry never expires. Otherwise it lives that many milliseconds
    // from now.
    Date expirationTime = cacheAttribute.expirationTimespan() != -1 ? new Date( new Date().getTime() +
                                                                                cacheAttribute.expirationTimespan() ) : maxDate;

    argumentCache.put( arguments, new CachedValue( cachedObject, expirationTime ) );
    if( Log.isLogging( ILoggingConstants.DEBUG ) )
      Log.log( ILoggingConstants.DEBUG, "Invocation response has been saved to cache" );
  }

  /**
   * Instance scope keys by the service object, Session scope by the current session id (null when
   * there is no session), and any other scope by one shared constant.
   */
  private static Object getTarget( Object serviceObject, WelmeToCacheAttribute cacheAttribute )
  {
    Object target;
    if( cacheAttribute.cacheScope() != SimpleParameterAnnotation.CacheScope.Instance )
    {
      if( cacheAttribute.cacheScope() == SimpleParameterAnnotation.CacheScope.Session )
      {
        target = ThreadContext.getHttpSessionId();
      }
      else
      {
        target = "default_object";
      }
    }
    else
    {
      target = serviceObject;
    }
    return target;
  }

  private static void createCacheRequest( Hashtable properties, WelmeToCacheAttribute cacheAttribute, Object target, Method method,
                                          Arguments arguments )
  {
    properties.put( "cacheAttribute", cacheAttribute );
    properties.put( "cacheTarget", target );
    properties.put( "cacheMethod", method );
    properties.put( "cacheArguments", arguments );
  }

  public static void writeAndSave( Object result, IProtocolFormatter writer ) throws Exception
  {
    Hashtable properties = ThreadContext.getProperties();

    // The raw path needs a single-body request and a cached response placed in the thread's
    // properties. That object is written in its stored form, not serialized again.
    if( properties.containsKey( "request_bodies_count" ) &&
            ( (Integer)properties.get( "request_bodies_count" ) ) == 1 &&
            properties.get( Cache.CACHED_RESPONSE ) != null )
    {
      //this is cached response. need to write it raw
      writer.writeCachedObject( properties.get( Cache.CACHED_RESPONSE ) );
      if( Log.isLogging( ILoggingConstants.DEBUG ) )
        Log.log( ILoggingConstants.DEBUG, "Cached response is used" );
    }
    else
    {
      // A recorded cacheAttribute means getValue missed or found an expired entry. The formatter
      // therefore captures what writeObject emits between begin and end, and that captured form is
      // what gets stored.
      boolean hasCacheRequest = properties.get( "cacheAttribute" ) != null;
      if( hasCacheRequest )
      {
        writer.beginSelectCacheObject();
      }
      MessageWriter.writeObject( result, writer );

      if( hasCacheRequest )
      {
        Cache.saveValue( writer.endSelectCacheObject() );
      }
    }
  }

  /**
   * Replaced by a new instance each time a service object is first subscribed, so it refers to the
   * most recent subscription's invalidator.
   */
  public static CacheInvalidator cacheInvalidator;
}
