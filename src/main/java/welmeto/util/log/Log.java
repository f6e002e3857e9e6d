package welmeto.util.log;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Static entry point of logging. Each category name gets its own bit; an event goes to every
 * registered logger whose mask has the category's bit.
 */
public class Log
{
  // Initialised before anything else: ILoggingConstants calls getCode during its own class
  // initialisation, so nothing here may read ILoggingConstants.
  private static final Hashtable<String, Long> codes = new Hashtable<String, Long>();
  private static final Hashtable<Long, String> names = new Hashtable<Long, String>();
  private static final Hashtable<String, ILogger> loggers = new Hashtable<String, ILogger>();

  static
  {
    loggers.put( "default", new WriterLogger() );
  }

  /**
   * The same code for the same name every time; a new name takes the next free bit.
   */
  public static synchronized long getCode( String name )
  {
    Long code = codes.get( name );

    if( code == null )
    {
      if( codes.size() >= 64 )
        throw new IllegalStateException( "no free logging code for " + name );

      code = 1L << codes.size();
      codes.put( name, code );
      names.put( code, name );
    }

    return code;
  }

  public static boolean isLogging( long code )
  {
    for( Iterator<ILogger> i = loggers.values().iterator(); i.hasNext(); )
      if( i.next().isLogging( code ) )
        return true;

    return false;
  }

  public static void log( long code, Object message )
  {
    String name = names.get( code );
    Date now = new Date();

    for( Iterator<ILogger> i = loggers.values().iterator(); i.hasNext(); )
    {
      ILogger logger = i.next();

      if( logger.isLogging( code ) )
        logger.event( name, message, now );
    }
  }

  /**
   * Logs the message, then the throwable with its stack trace.
   */
  public static void log( long code, String message, Throwable throwable )
  {
    log( code, message );
    log( code, throwable );
  }

  public static void startLogging( String name )
  {
    startLogging( getCode( name ) );
  }

  /**
   * Turns the category on in every registered logger.
   */
  public static void startLogging( long code )
  {
    for( Iterator<ILogger> i = loggers.values().iterator(); i.hasNext(); )
    {
      ILogger logger = i.next();
      logger.setMask( logger.getMask() | code );
    }
  }

  /**
   * Registers the logger under the id, replacing any logger of that id.
   */
  public static void addLogger( String id, ILogger logger )
  {
    loggers.put( id, logger );
  }

  public static ILogger getLogger( String id )
  {
    return loggers.get( id );
  }
}
