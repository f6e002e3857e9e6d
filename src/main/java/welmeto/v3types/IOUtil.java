package welmeto.v3types;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class contains methods which operate with input and output
 * streams, as well ass some io primitive conversion utilities.
 */
public class IOUtil
  {
  /**
   * Exctract a byte array from an input stream.
   * @param in the input stream
   * @return a byte array which represents the contents of the input stream,
   * or null if reading fails
   */
  public static byte[] getStreamBytes(InputStream in)
    {
    // Closing the buffered wrapper in the finally block also closes the caller's stream.
    BufferedInputStream bis = new BufferedInputStream(in);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] ret = null;
    try
      {
      // Reading one byte at a time is cheap here because the wrapper buffers the reads.
      for (int ch = bis.read(); ch != -1; ch = bis.read())
        {
        out.write((byte)ch);
        }
      // Only reached when reading finishes; after an IOException, partial data is dropped and null
      // is returned.
      ret = out.toByteArray();
      }
    catch (IOException ex)
      {
      // reading failed - null is returned
      }
    finally
      {
      try
        {
        bis.close();
        }
      catch (IOException ex)
        {}
      }
    return ret;
    }

    /**
     * Deserialize an integer primitive type from a byte array.
     *
     * This method uses a byte array to initialize an int
     * primitive. The multiple bytes of the byte array contribute
     * to the resulting int (Little Endian style).
     *
     * @param buffer the byte array which is to be used initialize the int, note that
     * this array can be of variable length
     * @param pos the starting position in the byte array which will be used to
     * retrieve an int primitive
     * @return int primitive which is generated from a byte array
     */
    public static int deserializeIntLE(byte[] buffer, int pos)
    {
        // Bytes 01 02 00 00 give 0x0201 = 513. The top byte is not masked, so its sign sets the
        // sign of the result. pos + 3 must be inside the buffer.
        return ((buffer[pos + 3] << 24) |
                ((buffer[pos + 2] & 0xFF) << 16) |
                ((buffer[pos + 1] & 0xFF) << 8) |
                ((buffer[pos]) & 0xFF));
    }

  /**
   * determine how many bits are needed to represent this integer;
   * negative values need 32
   */
  public static int determineBitCount(int value)
    {
    // Gives the position of the highest set bit plus one: 0 gives 0, 1 gives 1, 255 gives 8, 256
    // gives 9. Every negative value gives 32.
    return (value >= 0)
      ? ((value < 65536)
        ? ((value < 256)
          ? ((value < 16)
            ? ((value < 4) ? ((value < 2) ? ((value == 0) ? 0 : 1) : 2) : ((value < 8) ? 3 : 4))
            : ((value < 64) ? ((value < 32) ? 5 : 6) : ((value < 128) ? 7 : 8)))
          : ((value < 4096)
            ? ((value < 1024) ? ((value < 512) ? 9 : 10) : ((value < 2048) ? 11 : 12))
            : ((value < 16384) ? ((value < 8192) ? 13 : 14) : ((value < 32768) ? 15 : 16))))
        : ((value < 16777216)
          ? ((value < 1048576)
            ? ((value < 262144) ? ((value < 131072) ? 17 : 18) : ((value < 524288) ? 19 : 20))
            : ((value < 4194304) ? ((value < 2097152) ? 21 : 22) : ((value < 8388608) ? 23 : 24)))
          : ((value < 268435456)
            ? ((value < 67108864) ? ((value < 33554432) ? 25 : 26) : ((value < 134217728) ? 27 : 28))
            : ((value < 1073741824) ? ((value < 536870912) ? 29 : 30) : 31))))
      : 32;
    }
  }
