/*
 * Encodes bytes as standard Base64 text with padding and no line breaks.
 */
package welmeto.util;

import java.util.Base64;

public class Base64Encoder
{
  public static String toBase64String( byte[] bytes )
  {
    return Base64.getEncoder().encodeToString( bytes );
  }
}
