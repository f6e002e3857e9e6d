/*
 * Holds a value fixed at construction beside an expiration Date that can be read and replaced
 * later.
 */
package welmeto.util.cache;

import java.util.Date;

/**
 * A cached response and the time it expires.
 */
public class CachedValue
{
  private Object value;
  private Date expirationTime;

  public CachedValue( Object value, Date expirationTime )
  {
    this.value = value;
    this.expirationTime = expirationTime;
  }

  public Object getValue()
  {
    return value;
  }

  public Date getExpirationTime()
  {
    return expirationTime;
  }

  /**
   * Stores the given Date reference without copying it and without a null check.
   */
  public void setExpirationTime( Date expirationTime )
  {
    this.expirationTime = expirationTime;
  }
}
