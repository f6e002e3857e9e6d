/*
 * Logs to numbered files named prefix, number, then .log. It resumes at the highest number already
 * on disk and moves to the next number when the current file reaches the size limit. Each event
 * checks the current file's size before it is written, so the rollover and the write share
 * currentFile and fileNumber.
 */
package welmeto.util.log;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;

public class SizeThresholdLogger extends WriterLogger
 {
  private long  sizeThreshold;
  private String fileNamePrefix;
  private File currentFile;
  private int fileNumber = 1;
  private String fileName;

  public SizeThresholdLogger( Integer sizeThresholdInKB, String loggerName )
   {
    // Converts kilobytes to bytes: 512 gives 524288.
    sizeThreshold = sizeThresholdInKB.intValue() * 1024;
    fileNamePrefix = loggerName;

    // A bare name such as app is placed under logs/, giving logs/app1.log; for a path, the prefix
    // is the part after the last separator.
    if( loggerName.indexOf( File.separator ) == -1 )
      loggerName = "logs" + File.separator + loggerName;
    else
      fileNamePrefix = loggerName.substring( loggerName.lastIndexOf( File.separator ) + 1, loggerName.length() );
    
    fileNamePattern = ".*"+ fileNamePrefix +".*";

    fileName = loggerName;

    initialize( fileName );
   }

  private void initialize( final String fileName )
   {
    try
     {
      File fileDescriptor = new File( fileName );

      final String logFileName = fileDescriptor.getName();

      File[] matchingFiles = fileDescriptor.getParentFile().listFiles(
        new FilenameFilter()
         {
          public boolean accept( File dir, String name )
           {
            boolean logMatch = false;

            // Accepts names whose text between the prefix and .log parses as an integer: app7.log
            // passes, while app.log and application.log do not.
            if( name.startsWith( logFileName ) && name.endsWith( ".log" ) )
             try
              {
               getLogFileNumber( name );
               logMatch = true;
              }
             catch( NumberFormatException e )
              {
              }

            return logMatch;
           }
         } );

      if( matchingFiles != null )
        for( int i = 0; i < matchingFiles.length; i++ )
          {
           int logNumber = getLogFileNumber( matchingFiles[ i ].getName() );

           // With app1.log and app3.log present, fileNumber becomes 3 and logging appends to
           // app3.log; if the listing yields null, it stays 1.
           fileNumber = Math.max( fileNumber, logNumber );
          }

      setNewWriter();
     }
    catch( IOException e )
     {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
        Log.log( ILoggingConstants.ERROR, "unable to initialize size threshold logger", e );
     }
   }

  private int getLogFileNumber( String logFileName )
   {
    // Drops the prefix and the four characters of .log: app12.log gives 12.
    return Integer.parseInt( logFileName.substring( fileNamePrefix.length(), logFileName.length() - 4 ) );
   }

  public void event( String category, Object object, Date timestamp )
   {
    rolloverLogFile();

    super.event( category, object, timestamp );
   }

  private synchronized void rolloverLogFile()
   {
    // The check runs before the event is written, so a file can exceed the limit by one event
    // before the next event rolls over.
    if( currentFile.length() >= sizeThreshold )
     {
      fileNumber++;

      try
       {
        setNewWriter();
       }
      catch( IOException e )
       {
        if( Log.isLogging( ILoggingConstants.ERROR ) )
          Log.log( ILoggingConstants.ERROR, "Error performing log file rollover", e );
       }
     }
   }

  private void setNewWriter() throws IOException
   {
    String fullName = fileName + fileNumber + ".log";
    currentFile = new File( fullName );

    currentFile.getParentFile().mkdirs();

    if( Log.isLogging( ILoggingConstants.INFO ) )
      Log.log( ILoggingConstants.INFO, "Logging to file " + currentFile.getName() );

    setWriter( new FileWriter( fullName, true ) );
   }
 }
