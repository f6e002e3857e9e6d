package welmeto.writer;

import java.io.IOException;

import welmeto.IORBConstants;
import welmeto.reader.AnonymousObject;

/**
 * Writes the properties of a parsed anonymous object as an anonymous object.
 */
class PropertyWriter implements IORBConstants, ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    output.getObjectSerializer().writeObject( null, ( (AnonymousObject) object ).getProperties(), output );
  }

  public boolean isReferenceableType()
  {
    return true;
  }
}
