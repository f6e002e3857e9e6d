package welmeto.service.cacheinvalidatorevent;

import java.util.ArrayList;
import java.util.List;

/**
 * Source of the cache invalidator event: each listener drops the cache entries it was made for.
 */
public class CacheInvalidator
{
  private List<CacheInvalidatorEventListener> listeners = new ArrayList<CacheInvalidatorEventListener>();

  public synchronized void addCacheInvalidatorEventListener( CacheInvalidatorEventListener listener )
  {
    listeners.add( listener );
  }

  public void invalidate()
  {
    List<CacheInvalidatorEventListener> current;

    synchronized( this )
    {
      current = new ArrayList<CacheInvalidatorEventListener>( listeners );
    }

    for( CacheInvalidatorEventListener listener : current )
      listener.cacheInvalidated();
  }
}
