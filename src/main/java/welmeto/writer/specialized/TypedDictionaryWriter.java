/*
 * Writes a TypedDictionary through the formatter's object serializer as an object named by its
 * type name, built from a copy of its map.
 */
package welmeto.writer.specialized;

import java.io.IOException;
import java.util.HashMap;

import welmeto.writer.IProtocolFormatter;
import welmeto.writer.ITypeWriter;

public class TypedDictionaryWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    TypedDictionary dictionary = (TypedDictionary) object;
    // A null map throws NullPointerException in the HashMap copy.
    output.getObjectSerializer().writeObject( dictionary.getTypeName(), new HashMap( dictionary.getDictionary() ), output );
  }

  public boolean isReferenceableType()
  {
    return true;
  }
}
