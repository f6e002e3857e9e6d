/*
 * Hands DOM documents to the formatter's XML write; documents are never back-referenced.
 */
package welmeto.writer;

import java.io.IOException;

import org.w3c.dom.Document;

class XMLWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    output.writeXML( (Document) object );
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
