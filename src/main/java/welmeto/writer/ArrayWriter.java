/*
 * Uses java.lang.reflect.Array so one writer covers both Object and primitive arrays; primitive
 * elements come back boxed and go through MessageWriter.writeObject like any other value.
 */
package welmeto.writer;

import java.io.IOException;
import java.lang.reflect.Array;

import welmeto.IORBConstants;

/**
 * Writes arrays of objects or primitives, element by element.
 */
class ArrayWriter implements IORBConstants, ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    int length = Array.getLength( object );
    output.beginWriteArray( length );

    for( int i = 0; i < length; i++ )
      MessageWriter.writeObject( Array.get( object, i ), output );

    output.endWriteArray();
  }

  public boolean isReferenceableType()
  {
    return true;
  }
}
