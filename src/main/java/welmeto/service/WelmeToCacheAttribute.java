package welmeto.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method whose written response is cached; see welmeto.util.cache.Cache.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.METHOD )
public @interface WelmeToCacheAttribute
{
  SimpleParameterAnnotation.CacheScope cacheScope();

  /**
   * Milliseconds an entry lives after it is saved or last read; -1 never expires.
   */
  long expirationTimespan();
}
