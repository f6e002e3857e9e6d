package welmeto.util.log;

import java.text.SimpleDateFormat;

/**
 * State shared by the loggers: the category mask, the enabled flag, whether the thread name is
 * logged and the date format of each line (none when null).
 */
public abstract class Logger implements ILogger
{
  public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

  protected long mask;
  protected boolean enabled = true;
  protected boolean logThreadName;
  protected SimpleDateFormat dateFormat;

  public void disable()
  {
    enabled = false;
  }

  public void enable()
  {
    enabled = true;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public boolean isLogging( String logName )
  {
    return isLogging( Log.getCode( logName ) );
  }

  public boolean isLogging( long code )
  {
    return enabled && ( mask & code ) != 0;
  }

  public void setMask( long mask )
  {
    this.mask = mask;
  }

  public long getMask()
  {
    return mask;
  }

  public void startLogging( String name )
  {
    mask |= Log.getCode( name );
  }

  public void stopLogging( String name )
  {
    mask &= ~Log.getCode( name );
  }

  public void logThreadName( boolean shouldLog )
  {
    logThreadName = shouldLog;
  }

  public void logDateTime( String dateFormat )
  {
    logDateTime( true, dateFormat );
  }

  /**
   * With shouldLog and no format, the default format is used.
   */
  public void logDateTime( boolean shouldLog, String dateFormat )
  {
    if( shouldLog )
      this.dateFormat = new SimpleDateFormat( dateFormat == null ? DEFAULT_DATE_FORMAT : dateFormat );
    else
      this.dateFormat = null;
  }
}
