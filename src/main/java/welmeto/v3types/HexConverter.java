package welmeto.v3types;

/**
 * Upper-case hex text of bytes and back.
 */
public class HexConverter
{
  private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

  public static String toHexString( byte[] bytes )
  {
    return toHexString( bytes, 0, bytes.length );
  }

  public static String toHexString( byte[] bytes, int offset, int length )
  {
    StringBuilder result = new StringBuilder( length * 2 );

    for( int i = offset; i < offset + length; i++ )
      result.append( DIGITS[ ( bytes[ i ] >> 4 ) & 0x0F ] ).append( DIGITS[ bytes[ i ] & 0x0F ] );

    return result.toString();
  }

  /**
   * Two hex digits a byte, either case; 32 digits give the 16 bytes of a GUID.
   */
  public static byte[] toBytes( String hex )
  {
    if( hex.length() % 2 != 0 )
      throw new IllegalArgumentException( "odd number of hex digits: " + hex );

    byte[] result = new byte[ hex.length() / 2 ];

    for( int i = 0; i < result.length; i++ )
      result[ i ] = (byte) Integer.parseInt( hex.substring( 2 * i, 2 * i + 2 ), 16 );

    return result;
  }
}
