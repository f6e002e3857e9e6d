package welmeto.protocols.jsonrpc;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads characters one at a time and can step back over the last two of them. The end of the
 * input reads as 0, as often as it is asked for.
 */
public class BufferedCharReader
{
  private final Reader reader;
  // the last characters handed out, newest first, with the line and position before each
  private final char[] last = new char[ 2 ];
  private final int[] lines = new int[ 2 ];
  private final int[] positions = new int[ 2 ];
  private int backCount;
  private int lineNumber = 1;
  private int linePosition;

  public BufferedCharReader( Reader reader )
  {
    this.reader = reader;
  }

  public char next() throws IOException
  {
    char c;

    if( backCount > 0 )
      c = last[ --backCount ];
    else
    {
      int read = reader.read();
      c = read < 0 ? 0 : (char) read;
      last[ 1 ] = last[ 0 ];
      last[ 0 ] = c;
      lines[ 1 ] = lines[ 0 ];
      positions[ 1 ] = positions[ 0 ];
      lines[ 0 ] = lineNumber;
      positions[ 0 ] = linePosition;
    }

    if( c == '\n' )
    {
      lineNumber++;
      linePosition = 0;
    }
    else if( c != 0 )
      linePosition++;

    return c;
  }

  public void back()
  {
    if( backCount == last.length )
      throw new IllegalStateException( "cannot step back more than " + last.length + " characters" );

    lineNumber = lines[ backCount ];
    linePosition = positions[ backCount ];
    backCount++;
  }

  public int getLineNumber()
  {
    return lineNumber;
  }

  public int getLinePosition()
  {
    return linePosition;
  }
}
