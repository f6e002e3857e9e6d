/*
 * Writes nothing to the formatter and is never referenceable; its one-argument write returns a new
 * plain Object.
 */
package welmeto.writer;

import java.io.IOException;

public class NoOpWriter implements ITypeWriter
{
  public NoOpWriter()
  {
  }

  public Object write( Object object )
  {
    return new Object();

  }

  public void write( Object object, IProtocolFormatter output )
      throws IOException
  {
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
