/*
 * Exercises the Log facade and its family of loggers. Log.getCode maps category names to
 * single-bit codes; each logger holds a mask of such bits and receives only entries whose bit it
 * has, written as the category, a colon and the message, then WriterLogger.EOL. File-backed
 * loggers are given a null writer before their files are read. Loggers added with Log.addLogger
 * are disabled at the end of their test so they stop receiving entries.
 */
package welmeto;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import welmeto.util.log.DateLogger;
import welmeto.util.log.FileNameLogger;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.JavaLogger;
import welmeto.util.log.Log;
import welmeto.util.log.LogHelper;
import welmeto.util.log.LogReader;
import welmeto.util.log.SizeThresholdLogger;
import welmeto.util.log.WriterLogger;

// Outside welmeto.util.log, so that JavaLogger sees this class as the caller.
public class LoggingTest
{
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Returns the whole file decoded as UTF-8.
   */
  private static String read( File file ) throws Exception
  {
    return new String( Files.readAllBytes( file.toPath() ), "UTF-8" );
  }

  @Test
  public void logRoutesEachCategoryToTheLoggersThatHaveItsBit()
  {
    // The same name yields the same code every time, each code has exactly one bit set, and
    // different names get different bits, so codes can be OR-ed into a mask.
    long first = Log.getCode( "TEST FIRST" );
    long second = Log.getCode( "TEST SECOND" );
    assertEquals( first, Log.getCode( "TEST FIRST" ) );
    assertEquals( 1, Long.bitCount( first ) );
    assertEquals( 0, first & second );

    WriterLogger logger = new WriterLogger();
    StringWriter out = new StringWriter();
    logger.setWriter( out );
    Log.addLogger( "test", logger );
    // Only the TEST FIRST bit is enabled on this logger, so "two" is filtered out and the output
    // holds just the first line.
    logger.startLogging( "TEST FIRST" );

    Log.log( first, "one" );
    Log.log( second, "two" );
    assertTrue( Log.isLogging( first ) );
    assertFalse( Log.isLogging( second ) );
    assertEquals( "TEST FIRST: one" + WriterLogger.EOL, out.toString() );

    // Log.startLogging enables the second category at the facade, after which "three" reaches the
    // logger; after disable, "four" no longer does, so the output still ends with "three".
    Log.startLogging( "TEST SECOND" );
    Log.log( second, "three" );
    logger.disable();
    Log.log( second, "four" );
    assertTrue( out.toString().endsWith( "TEST SECOND: three" + WriterLogger.EOL ) );
  }

  @Test
  public void logHelperLogsTheMessageAsErrorAndTheExceptionWithStack()
  {
    WriterLogger logger = new WriterLogger();
    StringWriter out = new StringWriter();
    logger.setWriter( out );
    // The mask is the OR of both constants so the logger receives both entries the helper writes.
    logger.setMask( ILoggingConstants.ERROR | ILoggingConstants.EXCEPTION );
    Log.addLogger( "helper", logger );

    LogHelper.logErrorAndException( "failed", new IllegalStateException( "cause" ) );
    logger.disable();

    String text = out.toString();
    // The helper writes the message under ERROR first, then again under EXCEPTION together with
    // the stack trace, whose frame lines begin with a tab and "at ".
    assertTrue( text.startsWith( "WELMETO ERROR: failed" ) );
    assertTrue( text.contains( "WELMETO EXCEPTION: failed" ) );
    assertTrue( text.contains( "java.lang.IllegalStateException: cause" + WriterLogger.EOL + "\tat " ) );
  }

  @Test
  public void dateLoggerFileIsFoundAndPagedByLogReader() throws Exception
  {
    // DateLogger writes into a "logs" folder under the working directory; whether it already
    // existed decides whether cleanup removes it.
    File logs = new File( "logs" );
    boolean hadLogs = logs.exists();
    DateLogger logger = new DateLogger();
    File file = null;

    try
    {
      // Exactly one current file name is expected; its length before writing lets the page check
      // skip whatever earlier runs left in the file.
      String[] names = logger.getFileNames();
      assertEquals( 1, names.length );
      file = new File( logs, names[ 0 ] );
      long before = file.length();

      logger.event( "WELMETO INFO", "dated entry", new Date() );
      // The writer is cleared before reading so the new entry can be seen through LogReader.
      logger.setWriter( null );

      LogReader reader = LogReader.getInstance();
      // setReader takes a file name here and an open RandomAccessFile further down; the file is
      // expected to span a single page, so page 0 holds everything.
      reader.setReader( names[ 0 ] );
      assertEquals( 1, reader.getNumberOfPages() );
      assertTrue( reader.getPage( 0 ).substring( (int) before ).startsWith( "WELMETO INFO: dated entry" ) );
      reader.getReader().close();

      File other = temp.newFile( "other.log" );
      Files.write( other.toPath(), "other entry".getBytes( "UTF-8" ) );
      reader.setReader( new RandomAccessFile( other, "r" ) );
      assertEquals( "other entry", reader.getPage( 0 ) );
      reader.getReader().close();
    }
    finally
    {
      logger.setWriter( null );
      // The file and the folder are deleted only when the folder did not exist before the test, so
      // an existing log folder is left alone.
      if( !hadLogs )
      {
        if( file != null )
          file.delete();
        logs.delete();
      }
    }
  }

  @Test
  public void fileNameLoggerWritesToTheGivenPath() throws Exception
  {
    File file = new File( temp.getRoot(), "named.log" );
    // The constructor takes the full path, and the file must then hold exactly one formatted line.
    FileNameLogger logger = new FileNameLogger( file.getPath() );
    logger.event( "WELMETO INFO", "named entry", new Date() );
    logger.setWriter( null );

    assertEquals( "WELMETO INFO: named entry" + WriterLogger.EOL, read( file ) );
  }

  @Test
  public void sizeThresholdLoggerResumesTheHighestNumberAndRollsOver() throws Exception
  {
    // Files numbered 2 and 10 plus a non-numeric "appx" exist beforehand; the logger must continue
    // at 10, the higher number compared numerically (as text "app2" would sort after "app10"), and
    // ignore "appx".
    File folder = temp.getRoot();
    new File( folder, "app2.log" ).createNewFile();
    new File( folder, "app10.log" ).createNewFile();
    new File( folder, "appx.log" ).createNewFile();

    // The threshold argument 1 and an 1100-character entry are chosen so that the 1100-character
    // entry lands in app10.log and the following entry starts app11.log.
    SizeThresholdLogger logger = new SizeThresholdLogger( 1, new File( folder, "app" ).getPath() );
    char[] line = new char[ 1100 ];
    java.util.Arrays.fill( line, 'x' );
    logger.event( "WELMETO INFO", new String( line ), new Date() );
    logger.event( "WELMETO INFO", "next file", new Date() );
    logger.setWriter( null );

    assertTrue( read( new File( folder, "app10.log" ) ).contains( "xxx" ) );
    assertEquals( "WELMETO INFO: next file" + WriterLogger.EOL, read( new File( folder, "app11.log" ) ) );
  }

  @Test
  public void javaLoggerNamesTheCallerAndMapsErrorsToSevere()
  {
    // Collects every record published to the java.util.logging logger named after this test class.
    final List<LogRecord> records = new ArrayList<LogRecord>();
    java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger( LoggingTest.class.getName() );
    Handler handler = new Handler()
    {
      public void publish( LogRecord record )
      {
        records.add( record );
      }

      public void flush()
      {
      }

      public void close()
      {
      }
    };
    julLogger.addHandler( handler );

    JavaLogger logger = new JavaLogger();
    logger.setMask( ILoggingConstants.ERROR | ILoggingConstants.INFO );
    Log.addLogger( "java", logger );

    try
    {
      // ERROR is expected to map to Level.SEVERE and INFO to Level.INFO, and the record message
      // keeps the "WELMETO ERROR: " category prefix.
      Log.log( ILoggingConstants.ERROR, "bad" );
      Log.log( ILoggingConstants.INFO, "fine" );
    }
    finally
    {
      // Disabling and handler removal sit in finally so a failing log call leaves neither the
      // logger nor the handler attached.
      logger.disable();
      julLogger.removeHandler( handler );
    }

    assertEquals( 2, records.size() );
    assertEquals( Level.SEVERE, records.get( 0 ).getLevel() );
    assertEquals( "WELMETO ERROR: bad", records.get( 0 ).getMessage() );
    assertEquals( Level.INFO, records.get( 1 ).getLevel() );
  }
}
