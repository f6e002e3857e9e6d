/*
 * Writes values with `MessageWriter` into an AMF0 or AMF3 formatter, reads the bytes back with
 * `MessageDataReader`, and checks what `defaultAdapt` returns. `write` and `formatter` are shared
 * helpers, also used by `MessageWriterRegistryTest`, and `xml` is also used by the JSON-RPC tests.
 * One test covers the registered value types, one covers repeated and cyclic references, and one
 * covers a whole packet with headers and bodies. The proxy helpers stand up a Hibernate proxy and
 * a one-row JDBC result set without a database.
 */
package welmeto.writer;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import welmeto.ORBConstants;
import welmeto.message.Body;
import welmeto.message.Header;
import welmeto.message.Message;
import welmeto.reader.MessageDataReader;
import welmeto.reader.StringType;
import welmeto.types.IAdaptingType;
import welmeto.types.TypedObject;
import welmeto.types.Types;
import welmeto.writer.amf.AMFFormatter;
import welmeto.writer.amf.AmfV3Formatter;

public class AmfRoundTripTest
{
  public enum Color { RED, GREEN }

  public static class Bean
  {
    private String name;
    private int count;

    public Bean()
    {
    }

    public Bean( String name, int count )
    {
      this.name = name;
      this.count = count;
    }

    public String getName() { return name; }
    public void setName( String name ) { this.name = name; }
    public int getCount() { return count; }
    public void setCount( int count ) { this.count = count; }
  }

  public static class Fields
  {
    public String title = "t";
    public double rate = 1.5;
    public Integer size;
  }

  /**
   * The formatter's bytes are read back in the same version, so a mismatch between the two would
   * show as wrong values.
   */
  static IAdaptingType write( IProtocolFormatter formatter, int version, Object value ) throws Exception
  {
    MessageWriter.writeObject( value, formatter );
    return MessageDataReader.readData( new DataInputStream( new ByteArrayInputStream( formatter.getBytes() ) ), version );
  }

  static IProtocolFormatter formatter( int version )
  {
    // Any version other than 0 gets the AMF3 formatter.
    return version == 0 ? new AMFFormatter() : new AmfV3Formatter();
  }

  @Test
  public void everyRegisteredTypeRoundTripsInAmf0AndAmf3() throws Exception
  {
    // Registering the client name lets the typed object come back as a `Bean` rather than as a
    // map.
    Types.addClientClassMapping( "client.Bean", Bean.class );

    for( int version : new int[]{ 0, 3 } )
    {
      // Put under two keys; the test expects the read side to return one and the same array for
      // both.
      List<Object> shared = new ArrayList<Object>( Arrays.asList( "x", "y" ) );
      HashMap<String, Object> graph = new HashMap<String, Object>();
      graph.put( "int", 42 );
      graph.put( "double", 2.5 );
      // The value 2^40 comes back as a double, as the assertion below expects.
      graph.put( "long", 1L << 40 );
      graph.put( "bool", true );
      // A `char` comes back as a one-character string.
      graph.put( "char", 'c' );
      graph.put( "string", "h\u00e9llo" );
      // 70000 characters are past the 65535-byte limit of a short string length, so the
      // long-string path is used.
      graph.put( "long string", new String( new char[ 70000 ] ).replace( '\0', 'a' ) );
      // 44,000 bytes in UTF-8, 66,000 in the modified UTF-8 of AMF0's short strings
      graph.put( "long emoji", "\uD83D\uDE00".repeat( 11000 ) );
      graph.put( "date", new Date( 1000 ) );
      graph.put( "timestamp", new Timestamp( 2000 ) );
      // A primitive array comes back as `Object[]` of boxed values.
      graph.put( "ints", new int[]{ 1, 2 } );
      graph.put( "list", shared );
      graph.put( "again", shared );
      graph.put( "map", Collections.singletonMap( "k", "v" ) );
      graph.put( "bean", new Bean( "b", 3 ) );
      // A class with public fields and no client mapping comes back as a map of those fields.
      graph.put( "fields", new Fields() );
      graph.put( "enum", Color.GREEN );
      graph.put( "xml", xml( "<a>1</a>" ) );
      // The client type name comes back as the `ORBConstants.WELMETO_TYPE_NAME` entry next to the
      // data.
      graph.put( "typed", new TypedObject( "client.Typed", Collections.singletonMap( "a", 1 ) ) );
      graph.put( "adapting", new StringType( "s" ) );
      // The proxy is expected to be written as the entity it wraps, so a `Bean` comes back.
      graph.put( "proxy", hibernateProxy( new Bean( "p", 4 ) ) );
      // The result set comes back as an array of row maps keyed by column name.
      graph.put( "rows", resultSet( "id", 7 ) );

      Map result = (Map) write( formatter( version ), version, graph ).defaultAdapt();

      assertEquals( 42, result.get( "int" ) );
      assertEquals( 2.5, result.get( "double" ) );
      assertEquals( (double) ( 1L << 40 ), result.get( "long" ) );
      assertEquals( true, result.get( "bool" ) );
      assertEquals( "c", result.get( "char" ) );
      assertEquals( "h\u00e9llo", result.get( "string" ) );
      assertEquals( graph.get( "long string" ), result.get( "long string" ) );
      assertEquals( graph.get( "long emoji" ), result.get( "long emoji" ) );
      assertEquals( 1000, ( (Date) result.get( "date" ) ).getTime() );
      assertEquals( 2000, ( (Date) result.get( "timestamp" ) ).getTime() );
      assertArrayEquals( new Object[]{ 1, 2 }, (Object[]) result.get( "ints" ) );
      assertArrayEquals( new Object[]{ "x", "y" }, (Object[]) result.get( "list" ) );
      assertSame( result.get( "list" ), result.get( "again" ) );
      assertEquals( "v", ( (Map) result.get( "map" ) ).get( "k" ) );
      assertEquals( "b", ( (Bean) result.get( "bean" ) ).getName() );
      assertEquals( 3, ( (Bean) result.get( "bean" ) ).getCount() );
      assertEquals( "t", ( (Map) result.get( "fields" ) ).get( "title" ) );
      // a null Number field is NaN on the class's first write and on the cached later ones
      assertEquals( Double.NaN, ( (Map) result.get( "fields" ) ).get( "size" ) );
      assertEquals( "GREEN", result.get( "enum" ) );
      assertEquals( "a", ( (Document) result.get( "xml" ) ).getDocumentElement().getNodeName() );
      assertEquals( "client.Typed", ( (Map) result.get( "typed" ) ).get( ORBConstants.WELMETO_TYPE_NAME ) );
      assertEquals( 1, ( (Map) result.get( "typed" ) ).get( "a" ) );
      assertEquals( "s", result.get( "adapting" ) );
      assertEquals( "p", ( (Bean) result.get( "proxy" ) ).getName() );
      assertEquals( 7, ( (Map) ( (Object[]) result.get( "rows" ) )[ 0 ] ).get( "id" ) );
    }
  }

  @Test
  public void objectsRepeatedInACycleComeBackAsTheSameObject() throws Exception
  {
    Types.addClientClassMapping( "client.Bean", Bean.class );

    for( int version : new int[]{ 0, 3 } )
    {
      HashMap<String, Object> node = new HashMap<String, Object>();
      // The map holds itself, so writing it needs reference tracking to end.
      node.put( "self", node );
      node.put( "date", new Date( 5 ) );
      // The second reference to the node sits inside a list, and a second date follows it.
      node.put( "list", Arrays.asList( node, new Date( 6 ) ) );

      Map result = (Map) write( formatter( version ), version, node ).defaultAdapt();

      assertSame( result, result.get( "self" ) );
      assertSame( result, ( (Object[]) result.get( "list" ) )[ 0 ] );
      assertEquals( 6, ( (Date) ( (Object[]) result.get( "list" ) )[ 1 ] ).getTime() );

      // a typed object read again through a reference keeps its type
      Bean bean = new Bean( "Ref", 3 );
      // The bean is written once and then as a reference; both reads must yield the same `Bean`.
      Object[] beans = (Object[]) write( formatter( version ), version, Arrays.asList( bean, bean ) ).defaultAdapt();
      assertTrue( beans[ 0 ] instanceof Bean );
      assertSame( beans[ 0 ], beans[ 1 ] );
    }
  }

  @Test
  public void packetWithHeadersAndBodiesRoundTrips() throws Exception
  {
    for( int version : new int[]{ 0, 3 } )
    {
      List<String> shared = Arrays.asList( "r" );
      Body first = new Body( "/1/onResult", "null", -1, null );
      Body second = new Body( "/2/onResult", "null", -1, null );
      first.setResponseObject( shared );
      second.setResponseObject( shared );
      // Marked must-understand, and the reader is expected to keep that flag.
      Header header = new Header( "auth", true, new StringType( "token" ) );
      IProtocolFormatter formatter = formatter( version );

      MessageWriter.writeObject( new Message( version, new Header[]{ header }, new Body[]{ first, second } ), formatter );
      // Reads the whole packet, version and headers included, rather than a single value.
      Message message = new MessageDataReader().readMessage( new ByteArrayInputStream( formatter.getBytes() ) );

      assertEquals( version, message.getVersion() );
      assertEquals( "auth", message.getHeaders()[ 0 ].getName() );
      assertTrue( message.getHeaders()[ 0 ].getMustUnderstand() );
      assertEquals( "token", message.getHeader( "auth" ).getValue().defaultAdapt() );
      assertEquals( 2, message.getResponseBodies().length );
      assertEquals( "/2/onResult", message.getResponseBodies()[ 1 ].getTargetURI() );
      // each body has its own reference table, so the second body holds the list in full
      assertArrayEquals( new Object[]{ "r" }, (Object[]) message.getResponseBodies()[ 1 ].getDataObject().defaultAdapt() );
    }
  }

  /**
   * Parses the text into a DOM `Document` for the XML cases.
   */
  public static Document xml( String text ) throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new InputSource( new java.io.StringReader( text ) ) );
  }

  private static Object hibernateProxy( Object entity )
  {
    // Returns the entity for `getImplementation` and null for any other method.
    final LazyInitializer initializer = (LazyInitializer) Proxy.newProxyInstance( AmfRoundTripTest.class.getClassLoader(), new Class[]{ LazyInitializer.class },
        ( proxy, method, args ) -> method.getName().equals( "getImplementation" ) ? entity : null );
    // Every call on this proxy returns the initializer, so asking it for its lazy initializer
    // yields the one above.
    return Proxy.newProxyInstance( AmfRoundTripTest.class.getClassLoader(), new Class[]{ HibernateProxy.class }, ( proxy, method, args ) -> initializer );
  }

  private static ResultSet resultSet( String column, Object value )
  {
    // `getColumnCount` gives 1, and any other method, such as the column name lookups, gives the
    // column name.
    ResultSetMetaData metaData = (ResultSetMetaData) Proxy.newProxyInstance( AmfRoundTripTest.class.getClassLoader(), new Class[]{ ResultSetMetaData.class },
        ( proxy, method, args ) -> method.getName().equals( "getColumnCount" ) ? (Object) 1 : column );
    // A one-element array so the lambda can change its flag.
    boolean[] read = new boolean[ 1 ];
    return (ResultSet) Proxy.newProxyInstance( AmfRoundTripTest.class.getClassLoader(), new Class[]{ ResultSet.class }, ( proxy, method, args ) -> {
      if( method.getName().equals( "next" ) )
        return !read[ 0 ] && ( read[ 0 ] = true );
      // Any other method, including the value getters, returns the single cell value.
      return method.getName().equals( "getMetaData" ) ? metaData : value;
    } );
  }
}
