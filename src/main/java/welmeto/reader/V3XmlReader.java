package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

/**
 * AMF3 XML and XMLDocument: a reference to an earlier value or the inline UTF-8 text
 */
public class V3XmlReader implements ITypeReader
{
  public IAdaptingType read( DataInputStream inputStream, ParseContext context ) throws IOException
  {
    int ref = ReaderUtils.readVarInteger( inputStream );

    if( ( ref & 1 ) == 0 )
      return context.getReference( ref >> 1 );

    IAdaptingType xml = new XmlType( ReaderUtils.readUTF( ref >> 1, inputStream ) );
    context.addReference( xml );
    return xml;
  }
}
