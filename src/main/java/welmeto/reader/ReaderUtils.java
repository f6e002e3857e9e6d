/*
 * Static and instance helpers that read big-endian integers, doubles, UTF-8 strings and a
 * variable-length integer from a DataInputStream. readString adds a per-context string table, so a
 * string sent once can later be sent as just its index.
 */
package welmeto.reader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class ReaderUtils
{
  private static String EMPTY_STRING = "";
  /**
   * Uses up to four bytes. Each of the first three carries 7 bits plus a high continuation bit,
   * and a fourth byte carries all 8 bits. The result is therefore between 0 and 0x1FFFFFFF and
   * never negative. For example, bytes 0x81 0x00 give (1 << 7) | 0 = 128.
   */
  public static int readVarInteger( DataInputStream b )
                            throws IOException
  {
    int result = b.readByte() & 0xff;
    
    if( result >= 0x80 )
    {
      result = ( ( result & 0x7f ) << 7 );
      int temp = b.readByte() & 0xff;
      
      if( temp < 0x80 )
        result |= temp;
      else
      {
        result = ( ( result | ( temp & 0x7f ) ) << 7 );
        temp = b.readByte() & 0xff;
        
        if( temp < 0x80 )
          result |= temp;
        else
        {
          result = ( ( result | ( temp & 0x7f ) ) << 8 );
          result |= b.readByte() & 0xff;
        }
      }
    }

    return result;
  }

  public static long readLong( DataInputStream b )
                    throws IOException
  {
    byte b1 = b.readByte();
    // Java evaluates operands left to right, so the << 48 term reads the second byte even though
    // it is written before the << 56 term. Reordering the terms would reorder the bytes. The first
    // byte is left signed so its sign lands in bit 63.
    long result = ( ( ( long )( b.readByte() & 0xff ) << 48 ) +
             ( ( long )( b1 ) << 56 ) +
             ( ( long )( b.readByte() & 0xff ) << 40 ) +
             ( ( long )( b.readByte() & 0xff ) << 32 ) +
             ( ( long )( b.readByte() & 0xff ) << 24 ) +
             ( ( b.readByte() & 0xff ) << 16 ) +
             ( ( b.readByte() & 0xff ) << 8 ) +
             ( ( b.readByte() & 0xff ) << 0 ) );
    return result;

  }

  public static double readDouble( DataInputStream b )
                    throws IOException
  {
    return Double.longBitsToDouble( readLong( b ) );
  }

  /**
   * Reads a 2-byte length and then decodes the bytes as standard UTF-8, unlike
   * DataInputStream.readUTF, which uses modified UTF-8.
   */
  public String readUTF( DataInputStream b )
                  throws IOException
  {
    int len = readUnsignedShort( b );
    byte[] bf = new byte[ len ];
    b.readFully( bf, 0, len );
    return new String( bf, "utf-8" );
  }

  public int readUnsignedShort( DataInputStream b )
                        throws IOException
  {
    return ( ( b.readByte() & 0xff ) << 8 ) + ( ( b.readByte() & 0xff ) << 0 );
  }

  public static String readString( DataInputStream b, ParseContext context )
    throws IOException
  {
    int strLen = 0;

    try
    {
      strLen = ReaderUtils.readVarInteger( b );
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, "error reading string length", e );

      throw e;
    }

    String result;

    // low bit clear: reference to a previously read string, otherwise an inline string
    if( ( strLen & 1 ) == 0 )
    {
      // The upper bits are an index into the context's string table. For example, 0x04 selects
      // string 2.
      result = context.getStringReference( strLen >> 1 );
    }
    else
    {
      // For example, 0x07 means an inline string of 3 bytes. Empty strings are never registered,
      // so they never take up an index.
      result = ReaderUtils.readUTF( strLen >> 1, b );
      if( result.length() != 0 )
        context.addStringReference( result );
    }
    return result;
  }

  public static String readUTF( int len, DataInputStream b )
                         throws IOException
  {
    String result;
    if( len == 0 )
    {
      result = EMPTY_STRING;
    }
    else
    {
      if( len < 0 )
        throw new IOException( "invalid string length - " + len );

      // Reads through a buffer of at most 8192 bytes. A length larger than the data actually
      // present fails with EOFException at the first short chunk, instead of allocating the whole
      // claimed length up front. For example, a length of 20000 reads 8192, 8192 and then 3616
      // bytes.
      int chunkSize = Math.min( len, 8192 );
      ByteArrayOutputStream out = new ByteArrayOutputStream( chunkSize );
      byte[] chunk = new byte[ chunkSize ];
      int remaining = len;
      while( remaining > 0 )
      {
        int n = Math.min( remaining, chunk.length );
        b.readFully( chunk, 0, n );
        out.write( chunk, 0, n );
        remaining -= n;
      }
      result = new String( out.toByteArray(), "utf-8" );
    }
    return result;
  }

  public static int readInteger( DataInputStream b )
                    throws IOException
  {
    // The first byte is not masked, so its sign fills the top bits. This gives a signed big-endian
    // int.
    return ( b.readByte() << 24 ) + ( ( b.readByte() & 0xff ) << 16 ) + ( ( b.readByte() & 0xff ) << 8 ) + ( ( b.readByte() & 0xff ) << 0 );
  }
  
}
