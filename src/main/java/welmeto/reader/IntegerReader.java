/*
 * Reads an AMF3 variable-length integer and sign-extends its 29 bits into a NumberObject.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

/**
 * AMF3 integer: 29 bits, sign-extended
 */
public class IntegerReader implements ITypeReader
{
  public IAdaptingType read( DataInputStream stream, ParseContext context ) throws IOException
  {
    int value = ReaderUtils.readVarInteger( stream );
    // Shifting left and then arithmetic right by 3 copies bit 28 into the top bits, so 0x1FFFFFFF
    // becomes -1.
    return new NumberObject( ( value << 3 ) >> 3 );
  }
}
