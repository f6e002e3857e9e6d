/*
 * Generates random identifiers shaped as five hyphen-separated groups of 8, 4, 4, 4 and 12
 * characters. The characters come from one shared Random seeded with the class load time.
 */
package welmeto.util;

import java.util.Random;

public final class UUID
{
  static final Random random;
  private String key; // 123e4567-e89b-12d3-a456-426655440000

  static
  {
    random = new Random( System.currentTimeMillis() );

  }

  public UUID()
  {
    key = getSeq( 8 ) + "-" + getSeq( 4 ) + "-" + getSeq( 4 ) + "-" + getSeq( 4 ) + "-" + getSeq( 12 );
  }

  public void setKey( String key )
  {
    this.key = key;
  }

  public String getKey()
  {
    return key;
  }

  private String getSeq( int length )
  {
    byte b = 0;
    StringBuilder key = new StringBuilder();
    for( int j = 0; j < length; j++ )
    {
      // Each value from 0 to 15 maps to a digit or an uppercase letter. For example, 11 plus 55
      // gives 66, the letter B.
      b = (byte)( Math.abs( random.nextInt() ) % 16 );
      if( b < 10 )
        b += 48;
      else
        b += 65 - 10;
      key.append( (char) b );
    }
    return key.toString();
  }
}
