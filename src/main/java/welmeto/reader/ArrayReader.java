package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class ArrayReader implements ITypeReader
{
  @Override
  public IAdaptingType read( DataInputStream stream, ParseContext context ) throws IOException
  {
    int len = ReaderUtils.readInteger( stream );

    if( len < 0 )
      throw new IOException( "invalid array length - " + len );

    Object[] objectArr = new Object[ len ];

    ArrayType adaptingType = new ArrayType( objectArr );

    // now add the array to the main reference table
    context.addReference( adaptingType );

    for( int a = 0; a < len; a++ )
    {
      // read item and put it into the array
      Object object = MessageDataReader.readData( stream, context );

      objectArr[ a ] = object;
    }

    return adaptingType;
  }
}
