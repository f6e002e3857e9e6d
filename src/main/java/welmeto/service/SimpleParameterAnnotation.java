package welmeto.service;

/**
 * Values of the service annotations' parameters.
 */
public class SimpleParameterAnnotation
{
  /**
   * Whom a cached response is kept for: the service object, the caller's HTTP session, or every
   * caller alike.
   */
  public enum CacheScope
  {
    Instance, Session, Shared
  }
}
