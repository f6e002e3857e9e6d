/*
 * Logs a message under ERROR and, when an exception is given, logs it again with the exception
 * under EXCEPTION; each step first checks that its own category is on.
 */
package welmeto.util.log;

public class LogHelper
 {
  public static void logErrorAndException( String message )
   {
    logErrorAndException( message, null );
   }

  public static void logErrorAndException( String message, Exception exception )
   {
    if( Log.isLogging( ILoggingConstants.ERROR ) )
     {
      Log.log( ILoggingConstants.ERROR, message );
     }

    if( exception != null )
     if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
      {
       Log.log( ILoggingConstants.EXCEPTION, message, exception );
      }
   }
 }
