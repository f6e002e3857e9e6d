/*
 * Writes any Collection as an array, with size() first and then each element in iteration order
 * through MessageWriter.
 */
package welmeto.writer;

import java.io.IOException;
import java.util.Collection;

import welmeto.IORBConstants;

/**
 * Writes a collection as an array of its elements.
 */
class CollectionWriter implements IORBConstants, ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    Collection collection = (Collection) object;
    output.beginWriteArray( collection.size() );

    for( Object element : collection )
      MessageWriter.writeObject( element, output );

    output.endWriteArray();
  }

  /**
   * True: the written array takes a reference slot.
   */
  public boolean isReferenceableType()
  {
    return true;
  }
}
