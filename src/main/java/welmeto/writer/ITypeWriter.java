/*
 * Writes one value type; says whether its values get back-references.
 */
package welmeto.writer;

import java.io.IOException;

public interface ITypeWriter
{
  public void write( Object object, IProtocolFormatter formatter ) throws IOException;

  public boolean isReferenceableType();
}
