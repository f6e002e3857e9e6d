/*
 * Reads log files under logs/ for display, either as fixed-size byte pages of a file set with
 * setReader or as the whole first file of the active logger. One shared instance holds the open
 * file and the length captured when it was set. getPage and getNumberOfPages both depend on that
 * state, so setReader must come first.
 */
package welmeto.util.log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import welmeto.config.LoggingConfig;

public class LogReader
{
  /**
   * Pages are byte ranges, so a line or a multi-byte character may split across two pages.
   */
  private static int BYTES_PER_PAGE = 20000;
  private static String PATH = "logs"+ File.separator;
  /**
   * Captured in setReader; bytes appended afterwards are not paged until the reader is set again.
   */
  private long fileLength;
  public static final String EOL = System.getProperty("line.separator");

  private static final LogReader INSTANCE = new LogReader();

  private LogReader() { }

  public static LogReader getInstance()
  {
    return INSTANCE;
  }

  private RandomAccessFile reader;

  public void setReader( RandomAccessFile reader )
  {
    this.reader = reader;

    try
    {
      // If reading the length fails, the new reader is kept but fileLength keeps the previous
      // file's value.
      fileLength = reader.length();
    }
    catch( IOException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
        Log.log( ILoggingConstants.ERROR, "Unable to read the file length", e );
    }
  }

  public void setReader( String fileName )
  {
    try
    {
      // The name is resolved under logs/; if opening fails, the previous reader and length stay in
      // place.
      RandomAccessFile opened = new RandomAccessFile( PATH+ fileName, "r" );
      // the file opened before is closed once the new one is open
      if( reader != null )
        reader.close();
      reader = opened;
      fileLength = reader.length();
    }
    catch( IOException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
      {
        Log.log( ILoggingConstants.ERROR, "Unable to locate file " + fileName, e );
        Log.log( ILoggingConstants.ERROR, "Log events will be routed to the terminal window" );
      }
    }
  }

  public String getPage( int pageNum )
  {
    StringBuilder stringBuilder = new StringBuilder();

    try
    {
      reader.seek( BYTES_PER_PAGE * pageNum );

      // The last page is shorter: with 45000 bytes, page 2 seeks to 40000 and reads 5000 bytes.
      byte[] bytes = reader.getFilePointer() + BYTES_PER_PAGE > fileLength ?
                     new byte[ (int) ( fileLength - reader.getFilePointer() ) ] :
                     new byte[ BYTES_PER_PAGE ];

      reader.read( bytes );
      // Decoded with the platform default charset.
      stringBuilder.append( new String( bytes ) );
    }
    catch( IOException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
      {
        Log.log( ILoggingConstants.ERROR, "Error during file reading " + e );
        Log.log( ILoggingConstants.ERROR, "Log events will be routed to the terminal window" );
      }
    }

    return stringBuilder.toString();
  }

  public String getLogContent()
  {
    String result;

    try
    {
      // Only a WriterLogger can name its files, and only the first name returned is read, whole,
      // into memory.
      Logger logger = LoggingConfig.getInstance().getCurrentPolicy().getLogger();

      if( logger instanceof WriterLogger )
      {
        WriterLogger writerLogger = (WriterLogger) logger;
        String[] existingLogFiles = writerLogger.getFileNames();

        if( existingLogFiles.length > 0 )
        {
          String logName = PATH + existingLogFiles[0];
          File file = new File( logName );

          byte[] bytes = new byte[ (int)file.length() ];

          BufferedInputStream input = null;
          try
          {
            input = new BufferedInputStream( new FileInputStream( logName ) );
            input.read( bytes );
          }
          finally
          {
            if( input != null )
              try
              {
                input.close();
              }
              catch( IOException ignored )
              {

              }
          }

          result = new String( bytes );
        }
        else
        {
          result = "Empty content: possibly logger isn't WriterLogger instance or error during reading file log";
        }
      }
      else
        result = "Empty content: possibly logger isn't WriterLogger instance or error during reading file log";
    }
    catch( IOException ex )
    {
      // A read error yields an empty string rather than the placeholder message.
      result = "";

      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, "Error during file reading ", ex );
    }

    return result;
  }

  public RandomAccessFile getReader()
  {
    return reader;
  }

  public int getNumberOfPages()
  {
    // 45000 bytes give 45000 / 20000 = 2, plus 1, so 3 pages numbered 0 to 2; an exact multiple
    // such as 40000 also gives 3, and the last is empty.
    return (int)(fileLength / BYTES_PER_PAGE) + 1;
  }
}
