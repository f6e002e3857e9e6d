/*
 * Writes an object into a formatter as a class name plus a field map, with a separate method for
 * Externalizable objects and a flag saying whether that path is supported.
 */
package welmeto.writer;

import java.io.Externalizable;
import java.io.IOException;
import java.util.HashMap;

public interface IObjectSerializer
{
  public void writeObject( String className, HashMap objectFields, IProtocolFormatter formatter ) throws IOException;

  public void writeExternalizableObject( String className, Externalizable object, IProtocolFormatter formatter ) throws IOException;

  public boolean supportsExternalizable();
}
