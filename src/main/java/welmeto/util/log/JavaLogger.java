package welmeto.util.log;

import java.util.Date;
import java.util.logging.Level;

/**
 * Routes the log events to the existing Java Logging API (java.util.logging.*)
 */
public class JavaLogger extends WriterLogger
 {

    @Override
  public void event( String category, Object object, Date timestamp )
   {
    if( isEnabled() )
     {
      String message = getLogMessage( category, object, timestamp, false );

      // The logger name is the first class outside welmeto.util.log on the stack, so records carry
      // the calling class.
      String name = getCallerName();
      java.util.logging.Logger logger = java.util.logging.Logger.getLogger( name );

      if( object instanceof Throwable )
        logger.log( getLevel( category ), message, (Throwable) object ); // log( level, message, exception) allows to print stacktrace for the exception
      else
        logger.log( getLevel( category ), message );
     }
   }

  private String getCallerName()
   {
     StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

     // frame 0 is Thread.getStackTrace itself; the first later frame outside the welmeto.util.log
     // package is the caller
     for( int i = 1; i < stackTrace.length; i++ )
     {
       if (!stackTrace[i].getClassName().startsWith("welmeto.util.log"))
       {
         return stackTrace[i].getClassName();
       }
     }
     
     // Reached only when every frame belongs to the logging package.
     return "unknown source";
   }

  /**
   * Only the ERROR and EXCEPTION categories map to SEVERE. Every other category, including DEBUG,
   * is logged at INFO.
   */
  private Level getLevel( String logName )
   {
    Level level;

    long code = Log.getCode( logName );
    if( code == ILoggingConstants.ERROR || code == ILoggingConstants.EXCEPTION )
      level = Level.SEVERE;
    else
      level = Level.INFO;

    return level;
   }
 }
