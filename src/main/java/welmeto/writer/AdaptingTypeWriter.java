package welmeto.writer;

import java.io.IOException;

import welmeto.types.IAdaptingType;

/**
 * Writes a parsed value as the Java value it adapts to by default. The adapted value takes its own
 * reference slot, so this writer takes none.
 */
class AdaptingTypeWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    MessageWriter.writeObject( ( (IAdaptingType) object ).defaultAdapt(), output );
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
