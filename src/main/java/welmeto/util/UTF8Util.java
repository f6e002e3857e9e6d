/*
 * Encodes strings in modified UTF-8 onto a DataOutputStream, either with a two-byte big-endian
 * length prefix limited to 65535 bytes or with a variable-length integer header. The encoded
 * length is computed first, so the whole output is built in one array and written with a single
 * call.
 */
package welmeto.util;

import java.io.DataOutputStream;
import java.io.UTFDataFormatException;

import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.writer.WriterUtils;

public class UTF8Util
{
  public static void writeUTF( DataOutputStream out, String str ) throws UTFDataFormatException
  {
    writeUTF( out, str, false );
  }

  /**
   * The length of the string in modified UTF-8, without the length prefix.
   */
  public static int getUTFLength( String str )
  {
    int utflen = 0;
    for( char c : str.toCharArray() )
    {
      // Character zero falls outside this range and takes two bytes, as modified UTF-8 requires.
      // Chars above 0x07FF, including each surrogate half, take three bytes.
      if( ( c >= 0x0001 ) && ( c <= 0x007F ) )
      {
        utflen++;
      }
      else if( c > 0x07FF )
      {
        utflen += 3;
      }
      else
      {
        utflen += 2;
      }
    }
    return utflen;
  }

  public static void writeUTF( DataOutputStream out, String str, boolean useVarInt ) throws UTFDataFormatException
  {
    int slen = str.length();
    char[] chars = str.toCharArray();

    int utflen = getUTFLength( str );

    // Only the two-byte prefix is bounded, since two bytes hold at most 65535. The varint form has
    // no length check here.
    if( !useVarInt && utflen > 65535 )
    {
      try
      {
        throw new UTFDataFormatException( "utf data format exception" );
      }
      catch( Exception e )
      {
        if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
          Log.log( ILoggingConstants.EXCEPTION, e );

        throw e;
      }
    }

    int dataLen = useVarInt ? utflen : utflen + 2;
    int c;
    int count = 0;

    byte[] data = new byte[ dataLen ];

    if( useVarInt )
    {
      try
      {
        // The header is the byte length shifted left with the low bit set, so a 5-byte string
        // writes 11.
        WriterUtils.writeVarInt( ( utflen << 1 ) | 0x01, out );
      }
      catch( Exception ee )
      {
        if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
          Log.log( ILoggingConstants.EXCEPTION, ee );
      }
    }
    else
    {
      data[ count++ ] = (byte)( ( utflen >> 8 ) & 0xFF );
      data[ count++ ] = (byte)( ( utflen >> 0 ) & 0xFF );
    }

    for( int i = 0; i < slen; i++ )
    {
      c = chars[ i ];
      if( ( c >= 0x0001 ) && ( c <= 0x007F ) )
      {
        data[ count++ ] = (byte)c;
      }
      else if( c > 0x07FF )
      {
        data[ count++ ] = (byte)( 0xE0 | ( ( c >> 12 ) & 0x0F ) );
        data[ count++ ] = (byte)( 0x80 | ( ( c >> 6 ) & 0x3F ) );
        data[ count++ ] = (byte)( 0x80 | ( ( c >> 0 ) & 0x3F ) );
      }
      else
      {
        // For example 'é' (0xE9) becomes 0xC3 then 0xA9: the top five of its eleven bits, then the
        // low six.
        data[ count++ ] = (byte)( 0xC0 | ( ( c >> 6 ) & 0x1F ) );
        data[ count++ ] = (byte)( 0x80 | ( ( c >> 0 ) & 0x3F ) );
      }
    }

    try
    {
      out.write( data, 0, data.length );
    }
    catch( Exception ee )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, ee );
    }

  }
}
