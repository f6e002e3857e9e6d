/*
 * Reads name and type-tagged value pairs until a value reads as null and returns them wrapped in
 * an AnonymousObject.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import welmeto.IORBConstants;
import welmeto.types.IAdaptingType;

public class AnonymousObjectReader implements IORBConstants, ITypeReader
{
  @Override
  public IAdaptingType read( DataInputStream stream, ParseContext context ) throws IOException
  {
    String name;
    Object value;
    HashMap properties = new HashMap();

    AnonymousObject anonymousObject = new AnonymousObject( properties );

    // Registered before its properties are read so that values referring back to it resolve to
    // this instance.
    context.addReference( anonymousObject );

    while( true )
    {
      name = stream.readUTF();

      byte valueType = stream.readByte();

      // For type code 13 under any name but "nc", no value data is read and Double 0 is stored.
      if( valueType != 13 || name.equals( "nc" ) )
        value = MessageDataReader.readData( valueType, stream, context );
      else
        value = new Double( 0 );

      if( value == null )
      {
        // If the only property is "nc", that value itself is returned instead of the wrapper.
        if( properties.size() == 1 && properties.containsKey( "nc" ) )
          return (IAdaptingType) properties.get( "nc" );
        else
          return anonymousObject;
      }

      properties.put( name, value );
    }
  }
}
