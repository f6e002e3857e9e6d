/*
 * Reads XML text whose length comes first through ReaderUtils.readInteger, kept unparsed in an
 * XmlType.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class XmlReader implements ITypeReader
{
  public IAdaptingType read( DataInputStream inputStream, ParseContext context ) throws IOException
  {
    return new XmlType( ReaderUtils.readUTF( ReaderUtils.readInteger( inputStream ), inputStream ) );
  }
}
