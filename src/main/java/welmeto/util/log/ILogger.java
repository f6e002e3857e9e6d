/*
 * Contract for loggers: an enable switch, timestamped events by category name, category checks by
 * name or by code against a long mask, starting and stopping by name, and thread-name and date
 * formatting options.
 */
package welmeto.util.log;

import java.util.Date;

public interface ILogger
 {
  public void disable();

  public void enable();

  public boolean isEnabled();

  public void event( String logName, Object object, Date timestamp );

  public boolean isLogging( String logName );

  void setMask( long mask );

  boolean isLogging( long code );

  public long getMask();

    public void startLogging( String name );

    public void stopLogging( String name );

  public void logThreadName( boolean shouldLog );

  public void logDateTime( String dateFormat );

  public void logDateTime( boolean shouldLog, String dateFormat );
 }
