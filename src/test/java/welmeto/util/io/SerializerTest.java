/*
 * Checks that `Serializer` turns a map back into equal values after `toBytes` and `fromBytes` in
 * AMF0, AMF3 and JSON, and that an unknown type number is refused.
 */
package welmeto.util.io;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SerializerTest
{
  @Test
  public void bytesRoundTripInAmf0Amf3AndJson() throws Exception
  {
    // The same list is put under two keys so each format must also carry a repeated object.
    List<Object> shared = Arrays.asList( (Object) "x", 1.5 );
    HashMap<String, Object> value = new HashMap<String, Object>();
    value.put( "name", "n" );
    value.put( "count", 3 );
    value.put( "list", shared );
    value.put( "again", shared );

    for( int type : new int[]{ ISerializer.AMF0, ISerializer.AMF3, ISerializer.JSON } )
    {
      Map result = (Map) Serializer.fromBytes( Serializer.toBytes( value, type ), type, false );

      assertEquals( "n", result.get( "name" ) );
      assertEquals( 3, result.get( "count" ) );
      // Lists come back as `Object[]`, not as `List`.
      assertArrayEquals( new Object[]{ "x", 1.5 }, (Object[]) result.get( "again" ) );
      assertArrayEquals( new Object[]{ "x", 1.5 }, (Object[]) result.get( "list" ) );
    }

    // The instance methods take no type argument, and the name still comes back.
    assertEquals( "n", ( (Map) new Serializer().fromBytes( new Serializer().toBytes( value ) ) ).get( "name" ) );
  }

  @Test( expected = IllegalArgumentException.class )
  public void unknownTypeIsRefused() throws Exception
  {
    Serializer.toBytes( "x", 9 );
  }
}
