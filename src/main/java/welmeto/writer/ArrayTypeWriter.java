/*
 * Takes the Object array out of a parsed array, writes its length, then writes each element
 * through MessageWriter.
 */
package welmeto.writer;

import java.io.IOException;

import welmeto.reader.ArrayType;

/**
 * Writes a parsed array element by element.
 */
class ArrayTypeWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    Object[] array = ( (ArrayType) object ).getArray();
    output.beginWriteArray( array.length );

    for( Object element : array )
      MessageWriter.writeObject( element, output );

    output.endWriteArray();
  }

  /**
   * True: a written array takes its own reference slot.
   */
  public boolean isReferenceableType()
  {
    return true;
  }
}
