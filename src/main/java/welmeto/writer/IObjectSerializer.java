package welmeto.writer;

import java.io.Externalizable;
import java.io.IOException;
import java.util.HashMap;

public interface IObjectSerializer
{
  void writeObject( String className, HashMap objectDescription, IProtocolFormatter formatter ) throws IOException;

  void writeExternalizableObject( String className, Externalizable externalizable, IProtocolFormatter formatter ) throws IOException;

  boolean supportsExternalizable();
}
