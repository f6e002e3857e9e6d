/*
 * Round-trips one object graph through the WOLF and AMFX XML formats: WOLF back through
 * Serializer.fromBytes, AMFX through the protocol's request parser. The graph holds a map with
 * characters XML must escape, a mixed list including null, a reference from the map to itself, a
 * Date and an AckMessage. check asserts that each value survives, the self-reference as the same
 * instance. A truncated WOLF document must be refused with IOException.
 */
package welmeto.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import welmeto.config.ORBConfig;
import welmeto.protocols.amfx.RequestParser;
import welmeto.types.IAdaptingType;
import welmeto.util.io.ISerializer;
import welmeto.util.io.Serializer;
import welmeto.v3types.AckMessage;

public class XmlFormatsTest
  {
  static Object[] graph()
    {
    // Loads the ORB configuration before anything is serialized; the returned object is not kept.
    ORBConfig.getORBConfig();
    Map<String, Object> map = new HashMap<String, Object>();
    map.put( "text", "a & <b> \"c\"\r\n" );
    map.put( "list", Arrays.asList( 1, 2.5, true, null ) );
    // The map contains itself, so the round trip must restore the cycle as the same map instance
    // rather than a copy.
    map.put( "self", map );
    return new Object[]{ map, new Date( 1000 ), new AckMessage( "c1", "client", "result", new java.util.Hashtable() ) };
    }

  static void check( Object read )
    {
    Object[] values = (Object[]) read;
    Map map = (Map) values[ 0 ];
    assertEquals( "a & <b> \"c\"\r\n", map.get( "text" ) );
    // The list is read back as an Object[] rather than a List.
    assertArrayEquals( new Object[]{ 1, 2.5, true, null }, ( (Object[]) map.get( "list" ) ) );
    assertSame( map, map.get( "self" ) );
    assertEquals( new Date( 1000 ), values[ 1 ] );
    // The ack's body comes back as an IAdaptingType, and defaultAdapt must yield the original
    // "result" string.
    assertEquals( "result", ( (IAdaptingType) ( (AckMessage) values[ 2 ] ).body.body ).defaultAdapt() );
    assertEquals( "c1", ( (AckMessage) values[ 2 ] ).correlationId );
    }

  @Test
  public void objectGraphsRoundTripInWolfAndAmfx() throws Exception
    {
    check( Serializer.fromBytes( Serializer.toBytes( graph(), ISerializer.WOLF ), ISerializer.WOLF, false ) );
    byte[] amfx = Serializer.toBytes( graph(), ISerializer.AMFX );
    check( new RequestParser().parseRequest( new ByteArrayInputStream( amfx ) ).getRequestBodyData() );
    }

  @Test( expected = IOException.class )
  public void brokenWolfIsRefused() throws Exception
    {
    Serializer.fromBytes( "<wolf ver=\"3\"><body>".getBytes( "UTF-8" ), ISerializer.WOLF, false );
    }
  }
