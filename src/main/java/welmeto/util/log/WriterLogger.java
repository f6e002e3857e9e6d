package welmeto.util.log;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;

import welmeto.util.ThrowableUtils;

/**
 * Writes each event as a line to its writer, or to the terminal while it has none.
 */
public class WriterLogger extends Logger
{
  public static final String EOL = System.getProperty( "line.separator" );

  /**
   * Regular expression of the names in logs/ that this logger writes.
   */
  protected String fileNamePattern;
  private Writer writer;

  public WriterLogger()
  {
  }

  /**
   * Closes the writer in use before the new one takes its place.
   */
  public synchronized void setWriter( Writer writer )
  {
    if( this.writer != null && this.writer != writer )
    {
      try
      {
        this.writer.close();
      }
      catch( IOException e )
      {
        // the old writer is dropped either way
      }
    }

    this.writer = writer;
  }

  public synchronized void event( String category, Object object, Date timestamp )
  {
    if( !isEnabled() )
      return;

    String message = getLogMessage( category, object, timestamp, true );

    if( writer == null )
    {
      System.out.println( message );
      return;
    }

    try
    {
      writer.write( message + EOL );
      writer.flush();
    }
    catch( IOException e )
    {
      System.out.println( message );
    }
  }

  /**
   * The names in logs/ that match fileNamePattern; empty when there are none.
   */
  public String[] getFileNames()
  {
    ArrayList<String> result = new ArrayList<String>();
    String[] names = new File( "logs" ).list();

    if( names != null && fileNamePattern != null )
      for( int i = 0; i < names.length; i++ )
        if( names[ i ].matches( fileNamePattern ) )
          result.add( names[ i ] );

    return result.toArray( new String[ result.size() ] );
  }

  /**
   * One line: the date when a format is set, the thread name when asked for, the category and the
   * message; a throwable gives its stack trace when withStackTrace is set.
   */
  public String getLogMessage( String category, Object object, Date timestamp, boolean withStackTrace )
  {
    StringBuilder builder = new StringBuilder();

    if( dateFormat != null )
    {
      synchronized( dateFormat )
      {
        builder.append( dateFormat.format( timestamp ) ).append( ' ' );
      }
    }

    if( logThreadName )
      builder.append( '[' ).append( Thread.currentThread().getName() ).append( "] " );

    builder.append( category ).append( ": " );

    if( object instanceof Throwable && withStackTrace )
      builder.append( ThrowableUtils.getStackTraceString( (Throwable) object ) );
    else
      builder.append( object );

    return builder.toString();
  }
}
