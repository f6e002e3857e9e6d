/*
 * A thread-safe CookieStore keeping cookies per URI in a ConcurrentHashMap of copy-on-write lists.
 * Adding a cookie replaces any same-named cookie under that URI, and lookups use the exact URI
 * with no domain or path matching.
 */
package welmeto.client.cookies;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConcurrentCookieStore implements CookieStore
{
  private Map<URI, CopyOnWriteArrayList<HttpCookie>> map = new ConcurrentHashMap<URI, CopyOnWriteArrayList<HttpCookie>>();

  public void add(URI uri, HttpCookie cookie)
  {
    // One atomic step, so two threads adding for a new URI share one list.
    CopyOnWriteArrayList<HttpCookie> c = map.computeIfAbsent(uri, k -> new CopyOnWriteArrayList<HttpCookie>());

    // Iteration walks a snapshot, so removing inside the loop does not throw.
    for (HttpCookie cook : c)
    {
      if (cook.getName().equals(cookie.getName()))
      {
        c.remove(cook);
      }
    }

    c.add(cookie);
  }

  public void add( URI uri, List<HttpCookie> cookies )
  {
    for (HttpCookie cookie : cookies)
    {
      this.add(uri, cookie);
    }
  }

  public List<HttpCookie> get(URI uri)
  {
    // An unknown URI gets an empty list stored for it, and the stored list itself is returned, so
    // later additions show through it.
    CopyOnWriteArrayList<HttpCookie> c = map.computeIfAbsent(uri, k -> new CopyOnWriteArrayList<HttpCookie>());

    return c;
  }

  public List<HttpCookie> getCookies()
  {
    Collection<CopyOnWriteArrayList<HttpCookie>> collections = map.values();
    List<HttpCookie> cookies = new ArrayList<HttpCookie>();

    for (List<HttpCookie> elt : collections)
    {
      cookies.addAll(elt);
    }

    return cookies;
  }

  public List<URI> getURIs()
  {
    Set<URI> cookiesSet = map.keySet();
    return new ArrayList<URI>(cookiesSet);
  }

  public boolean remove(URI uri, HttpCookie cookie)
  {
    // An unknown URI yields false; otherwise removal uses HttpCookie.equals.
    CopyOnWriteArrayList<HttpCookie> c = map.get(uri);
    return c == null ? false : c.remove(cookie);
  }

  /**
   * Always reports success after clearing every URI.
   */
  public boolean removeAll()
  {
    map.clear();
    return true;
  }
}
