/*
 * Writes a NamedObject as a named object whose class name comes from getObjectName and whose
 * entries are the wrapped AnonymousObject's properties. It is referenceable, so repeats become
 * references.
 */
package welmeto.writer;

import java.io.IOException;

import welmeto.reader.AnonymousObject;
import welmeto.reader.NamedObject;

public final class NamedObjectWriter implements ITypeWriter
{
  @Override
  public boolean isReferenceableType()
  {
    return true;
  }

  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    NamedObject namedObject = (NamedObject) object;
    AnonymousObject obj = (AnonymousObject)namedObject.getTypedObject();

    output.getObjectSerializer().writeObject(namedObject.getObjectName(), obj.getProperties(), output);
  }
}
