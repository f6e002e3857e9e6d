package welmeto.service.cacheinvalidatorevent;

import java.lang.reflect.Method;
import java.util.EventListener;

import welmeto.util.cache.Cache;

/**
 * Drops the cached responses of one method for one target and argument list (all argument lists
 * when args is null).
 */
public class CacheInvalidatorEventListener implements EventListener
{
  private Object target;
  private Method method;
  private Object[] args;

  public CacheInvalidatorEventListener( Object target, Method method, Object[] args )
  {
    this.target = target;
    this.method = method;
    this.args = args;
  }

  public void cacheInvalidated()
  {
    Cache.invalidateCache( target, method, args );
  }
}
