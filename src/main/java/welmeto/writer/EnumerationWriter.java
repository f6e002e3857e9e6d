package welmeto.writer;

import java.io.IOException;

/**
 * Writes an enum constant as its name.
 */
class EnumerationWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    output.writeString( ( (Enum) object ).name() );
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
