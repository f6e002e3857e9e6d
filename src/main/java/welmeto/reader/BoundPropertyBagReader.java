package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import welmeto.types.IAdaptingType;

/**
 * AMF0 ECMA array: an associative count, then name/value pairs up to the object-end marker
 */
public class BoundPropertyBagReader implements ITypeReader
{
  public IAdaptingType read( DataInputStream stream, ParseContext context ) throws IOException
  {
    // the count is only a hint, the pairs end with the object-end marker
    stream.readInt();
    HashMap properties = new HashMap();
    AnonymousObject anonymousObject = new AnonymousObject( properties );
    context.addReference( anonymousObject );

    while( true )
    {
      String name = stream.readUTF();
      IAdaptingType value = MessageDataReader.readData( stream, context );

      if( value == null )
        return anonymousObject;

      properties.put( name, value );
    }
  }
}
