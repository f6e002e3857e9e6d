/*
 * Holds per-thread request state in public ThreadLocals: the servlet session, request and
 * response, a writer cache, runtime config and property maps, and a request context. Accessors
 * cast whatever was stored, and the two map getters create an empty map on first use. Caller
 * credentials are kept as an HTTP session attribute rather than in a ThreadLocal, so they last
 * across every request of that session. cleanup empties and detaches every slot, so a reused
 * thread starts its next request with no leftover state.
 */
package welmeto.util;

import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import welmeto.security.Credentials;

public class ThreadContext
{
  public static ThreadLocal httpSession = new ThreadLocal();
  public static ThreadLocal httpRequest = new ThreadLocal();
  public static ThreadLocal httpResponse = new ThreadLocal();
  public static ThreadLocal writerCache = new ThreadLocal();
  public static ThreadLocal runtimeConfig = new ThreadLocal();
  public static ThreadLocal properties = new ThreadLocal();
  public static ThreadLocal context = new ThreadLocal();

  public static HttpServletRequest getContext()
  {
    return (HttpServletRequest)context.get();
  }

  public static String getUserID()
  {
    Credentials credentials = getCallerCredentials();
    return (credentials != null) ? credentials.userid : null;
  }

  public static String getPassword()
  {
    Credentials credentials = getCallerCredentials();
    return (credentials != null) ? credentials.password : null;
  }

  public static HashMap getRuntimeConfig()
  {
    // The map is created lazily and stored, so callers always get a non-null map, and later calls
    // on the same thread share it.
    HashMap result = (HashMap)runtimeConfig.get();
    if( result == null )
    {
      result = new HashMap();
      runtimeConfig.set( result );
    }

    return result;
  }

  public static HttpServletRequest getHttpRequest()
  {
    return (HttpServletRequest)httpRequest.get();
  }

  public static HttpSession getHttpSession()
  {
    return (HttpSession)httpSession.get();
  }

  public static String getHttpSessionId()
  {
    return ( getHttpSession() == null ) ? null : getHttpSession().getId();
  }

  public static Hashtable getProperties()
  {
    Hashtable result = (Hashtable)properties.get();
    if( result == null )
    {
      result = new Hashtable();
      properties.set( result );
    }

    return result;
  }

  public static void setCallerCredentials( Credentials credentials )
  {
    // With no session on this thread the call does nothing, so credentials cannot be kept for
    // sessionless requests. Passing null clears them.
    HttpSession session = getHttpSession();
    if( session != null )
    {
      if( credentials == null )
      {
        session.removeAttribute( "weborbcredentials" );
      }
      else
      {
        session.setAttribute( "weborbcredentials", credentials );
      }
    }
  }

  public static Credentials getCallerCredentials()
  {
    HttpSession session = getHttpSession();
    Credentials result = null;
    if( session != null )
    {
      result = (Credentials)session.getAttribute( "weborbcredentials" );
    }

    return result;
  }

  public static HttpServletResponse getHttpResponse()
  {
    return (HttpServletResponse)httpResponse.get();
  }

  public static void cleanup()
  {
    httpSession.remove();
    httpRequest.remove();
    httpResponse.remove();

    // Each map is cleared before its slot is removed, so any code still holding a reference to it
    // sees it empty rather than left over from the previous request.
    HashMap result = (HashMap)writerCache.get();
    if( result != null )
      result.clear();

    writerCache.remove();

    result = (HashMap)runtimeConfig.get();
    if( result != null )
      result.clear();

    runtimeConfig.remove();

    Hashtable hash = (Hashtable)properties.get();
    if( hash != null )
      hash.clear();

    properties.remove();
    context.remove();
  }
}
