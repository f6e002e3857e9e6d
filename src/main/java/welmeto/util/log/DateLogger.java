/*
 * Logs to a file named after the current date and opens a new one when the calendar day changes.
 * Each event first compares today with the day remembered at the last switch. Only then is a new
 * name built and, if it differs, a new appending writer is set on WriterLogger.
 */
package welmeto.util.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Writes to logs/WelmeTo-MM_dd_yy.log and switches to a new file when the calendar day changes.
 */
public class DateLogger extends WriterLogger
 {
  public static final String FILENAME_FORMAT = "MM_dd_yy";
  public static final String EOL = System.getProperty("line.separator");

  private SimpleDateFormat fileNameFormatter = new SimpleDateFormat( FILENAME_FORMAT );
  private String currentFileName = "";
  private Calendar calendar = Calendar.getInstance();

  public DateLogger()
   {
    initialize( fileNameFormatter.format( new Date() ) );
    
    // This regex over file names matches WelmeTo-, then three two-digit groups separated by
    // underscores, then .log.
    fileNamePattern = "^WelmeTo-\\d{2}_\\d{2}_\\d{2}.log$";
   }

  public void event( String category, Object object, Date timestamp )
   {
    updateWriter();
    super.event( category, object, timestamp );
   }

  private void updateWriter()
   {
    // The calendar is reset before the new file opens, so a failed open is not retried until the
    // next day change.
    if( !sameDay() )
     {
      calendar = Calendar.getInstance();

      String newFileName = fileNameFormatter.format( new Date() );

      if( !newFileName.equals( currentFileName ) )
        initialize( newFileName );
     }
   }

  private void initialize( String dateString )
   {
    try
     {
      String file = ("logs" + File.separator) +
                     "WelmeTo-" + dateString +
                     ".log";

      // Creates logs/ if needed; the writer appends, so a restart on the same day continues that
      // day's file.
      new File( file ).getParentFile().mkdirs();

      setWriter( new FileWriter( file, true ) );

      currentFileName = dateString;
     }
    catch( IOException e )
     {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
      {
        Log.log( ILoggingConstants.ERROR, "unable to initialize date logger", e );
      }
     }
   }

  private boolean sameDay()
   {
    Calendar now = Calendar.getInstance();
    return now.get( Calendar.YEAR ) == calendar.get( Calendar.YEAR ) &&
           now.get( Calendar.MONTH ) == calendar.get( Calendar.MONTH ) &&
           now.get( Calendar.DATE ) == calendar.get( Calendar.DATE );
   }
 }
