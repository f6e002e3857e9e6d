package welmeto.writer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import welmeto.types.TypedObject;

/**
 * Writes a typed object's member map as an object of its client class.
 */
class TypedObjectWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    TypedObject typedObject = (TypedObject) object;
    output.getObjectSerializer().writeObject( typedObject.getTypeName(), new HashMap( (Map) typedObject.getObject() ), output );
  }

  public boolean isReferenceableType()
  {
    return true;
  }
}
