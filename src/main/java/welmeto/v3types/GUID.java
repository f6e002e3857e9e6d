package welmeto.v3types;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

/**
 * This class represents a guid
 *
 */
public class GUID implements Serializable
  {
  private static final long serialVersionUID = 1L;
  public static final int DATA_LENGTH = 16;

  private byte[] bytes;

  public static final GUID EMPTY_GUID = new GUID(new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});

  // static initializer
  public static final Random randomizer;
  static
    {
    randomizer = new SecureRandom();
    }


  /**
   * create a new guid - populate it with random bytes
   */
  public GUID()
    {
    bytes = new byte[DATA_LENGTH];

    // Fill all 16 bytes first; the two fixed bytes below are written afterwards, so they always
    // overwrite the random values at indexes 8 and 15.
    randomizer.nextBytes(bytes);

    // set bits for GUID format
    bytes[8] = ((byte)0XFF);
    bytes[15] = 0;
    }

  /**
   * create a new guid from a hex string
   */
  public GUID(String guidString)
    {
    fromHexString(guidString);
    }

  /**
   * create a new guid from an array of bytes
   */
  public GUID(byte guidBytes[])
    { 
    // A null array fails here with a NullPointerException before the length check.
    if (guidBytes.length != DATA_LENGTH)
    { throw new IllegalArgumentException("Attempted to construct a GUID from an array of bytes not " + DATA_LENGTH + " long: " + guidBytes.length); }

    // The caller's array is kept, not copied, so later writes to it change this GUID without
    // clearing the cached string.
    bytes = guidBytes;

    // no string representation available yet
    stringRepresentation = null;
    }

  /**
   * set the guid from the byte array
   */
  public void setGuid(byte guidBytes[])
    {
    // Copies exactly 16 bytes: a shorter source throws IndexOutOfBoundsException, and extra bytes
    // in a longer one are ignored.
    System.arraycopy(guidBytes, 0, bytes, 0, DATA_LENGTH);
    // no string representation available yet
    stringRepresentation = null;
    }

  /**
   * return the guid bytes of this object
   */
  public byte[] getGuid()
    {
    // Returns the internal array; writing into it bypasses the string cache reset done by the
    // setters.
    return bytes;
    }
    
  /**
   * overriden from Object
   */
  @Override
  public boolean equals(Object other)
    {
    if (other instanceof GUID)
      {
      // Compares content, not identity, which matches hashCode being built from the same bytes.
      return Arrays.equals(bytes, ((GUID)other).bytes);
      }
    else
      {
      return false;
      }
    }

  /**
   * copy guid from another
   */
  public void copy(byte guidBytes[])
    {
    System.arraycopy(guidBytes, 0, this.bytes, 0, DATA_LENGTH);
    // no string representation available yet
    stringRepresentation = null;
    }

  /**
   * copy guid bytes into a byte array
   */
  public int serialize(byte b[], int pos)
    {
    // The target needs room for pos + 16 bytes; the returned value is the next free position, e.g.
    // pos 4 gives 20.
    System.arraycopy(bytes, 0, b, pos, DATA_LENGTH);
    pos += DATA_LENGTH;
    return pos;
    }

  public void write(OutputStream out) throws IOException
    {
    out.write(bytes);
    }

  public int deserialize(byte b[], int pos)
    {
    // Same layout as serialize: reads 16 bytes from pos and returns pos + 16.
    System.arraycopy(b, pos, this.bytes, 0, DATA_LENGTH);
    // no string representation available yet
    stringRepresentation = null;
    pos += DATA_LENGTH;
    return pos;
    }

  /**
   * Cached text for toString; every method that replaces the bytes resets it to null.
   */
  private String stringRepresentation = null;
  /**
   * get a string representation of this guid
   * the string will look like 8A30CD0C-7D94-FE40-96D8-B82C27A69DC9
   */
  @Override
  public String toString()
    {
    // check if a string representatin has been created
    if (stringRepresentation == null)
      {
      stringRepresentation = generateString();
      }

      return stringRepresentation;
    }

  // create a string representation of this guid
  private String generateString()
    {
    // Capacity 20 is only a starting size; the builder grows to fit the full text.
    StringBuilder result = new StringBuilder(20);

    // Byte groups of 4, 2, 2, 2 and 6 give the dashed layout shown in the toString comment.
    result.append(HexConverter.toHexString(bytes, 0, 4))
      .append('-')
      .append(HexConverter.toHexString(bytes, 4, 2))
      .append('-')
      .append(HexConverter.toHexString(bytes, 6, 2))
      .append('-')
      .append(HexConverter.toHexString(bytes, 8, 2))
      .append('-')
      .append(HexConverter.toHexString(bytes, 10, 6));

    return result.toString();
    }

  /**
   * return a string of hex characters bytes for this guid
   */
  public String toHexString()
    {
    return HexConverter.toHexString(bytes);
    }

  /**
   * populate the bytes of this guid from a hex string
   */
  public void fromHexString(String guidString)
    {
    bytes = HexConverter.toBytes(guidString);
    // no string representation available yet
    stringRepresentation = null;
    }

  /**
   * return a hash code
   */
  @Override
  public int hashCode()
    {
    // XOR of four little-endian ints taken from bytes 0-3, 4-7, 8-11 and 12-15. Byte 3's sign bits
    // are shifted out, so no mask is needed there.
    return 
      (((bytes[0 ] & 0xFF)) | ((bytes[1 ] << 8) & 0xFF00) | ((bytes[2 ] << 16) & 0x00FF0000) | (bytes[3 ] << 24) ) ^ 
      (((bytes[4 ] & 0xFF)) | ((bytes[5 ] << 8) & 0xFF00) | ((bytes[6 ] << 16) & 0x00FF0000) | (bytes[7 ] << 24) ) ^ 
      (((bytes[8 ] & 0xFF)) | ((bytes[9 ] << 8) & 0xFF00) | ((bytes[10] << 16) & 0x00FF0000) | (bytes[11] << 24) ) ^ 
      (((bytes[12] & 0xFF)) | ((bytes[13] << 8) & 0xFF00) | ((bytes[14] << 16) & 0x00FF0000) | (bytes[15] << 24) );
    }
  }
