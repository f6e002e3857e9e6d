/*
 * Logs to one fixed file in append mode and sets the name pattern that WriterLogger uses to find
 * its files.
 */
package welmeto.util.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileNameLogger extends WriterLogger
 {
  public FileNameLogger( String filePath )
   {
    initialize( filePath );
   }

  private void initialize( String filePath )
   {
    try
     {
      // The path becomes a regex inside .*; for example, server.log gives the pattern
      // .*server.log.* and the file logs/server.log.
      fileNamePattern = ".*"+ filePath +".*";

      // Bare file names go under logs/. For a path, the match pattern keeps only the part after the
      // last separator.
      if( filePath.indexOf( File.separator ) == -1 )
        filePath = "logs" + File.separator + filePath;
      else
      {
        fileNamePattern = ".*" + filePath.substring( filePath.lastIndexOf( File.separator ) + 1, filePath.length() ) + ".*";
      }

      new File( filePath ).getParentFile().mkdirs();

      setWriter( new FileWriter( filePath, true ) );
     }
    catch( IOException e )
     {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
       {
        // On failure setWriter is never called here.
        Log.log( ILoggingConstants.ERROR, "Unable to initialize log file " + filePath, e );
        Log.log( ILoggingConstants.ERROR, "Log events will be routed to the terminal window" );
       }
     }
   }
 }
