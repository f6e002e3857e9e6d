package welmeto.service;

/**
 * Marker: a service object of this type gets a CacheInvalidator subscription for the cached
 * method it is called through, and a method result of this type invalidates that method's cache
 * instead of being cached.
 */
public interface ICacheInvalidator
{
}
