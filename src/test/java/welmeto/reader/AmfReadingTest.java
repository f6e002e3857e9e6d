package welmeto.reader;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;

import welmeto.ORBConstants;
import welmeto.message.Message;
import welmeto.types.IAdaptingType;

public class AmfReadingTest
{
  /** Bytes made by hand: an Integer is one byte, a Double eight, a String its UTF-8 bytes. */
  static DataInputStream in( Object... parts ) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream( bytes );

    for( Object part : parts )
      if( part instanceof Integer )
        out.writeByte( (Integer) part );
      else if( part instanceof Double )
        out.writeDouble( (Double) part );
      else
        out.write( ( (String) part ).getBytes( "UTF-8" ) );

    return new DataInputStream( new ByteArrayInputStream( bytes.toByteArray() ) );
  }

  static Object read( int version, Object... parts ) throws IOException
  {
    return MessageDataReader.readData( in( parts ), version ).defaultAdapt();
  }

  @Test
  public void readsAWholePacket() throws Exception
  {
    Message message = new MessageDataReader().readMessage( in(
      0, 3,                                                  // version
      0, 1, 0, 4, "auth", 1, 255, 255, 255, 255, 6, 5, "pw",   // one header, its value read with the packet's version
      0, 2,                                                  // two bodies
      0, 4, "echo", 0, 2, "/1", 0, 0, 0, 0, 10, 0, 0, 0, 2, 0, 1.5, 5,
      0, 4, "echo", 0, 2, "/2", 0, 0, 0, 0, 17, 6, 5, "hi" ) );

    assertEquals( 3, message.getVersion() );
    assertEquals( "pw", message.getHeader( "auth" ).getValue().defaultAdapt() );
    assertEquals( 2, message.getResponseBodies().length );
    assertEquals( "/1", message.getResponseBodies()[ 0 ].getResponseURI() );
    assertArrayEquals( new Object[]{ 1.5, null }, (Object[]) message.getResponseBodies()[ 0 ].getDataObject().defaultAdapt() );
    assertEquals( "hi", message.getResponseBodies()[ 1 ].getDataObject().defaultAdapt() );
  }

  @Test
  public void readsAmf0Values() throws Exception
  {
    assertEquals( 2, read( 0, 0, 2.0 ) );
    assertEquals( true, read( 0, 1, 1 ) );
    assertEquals( false, read( 0, 1, 0 ) );
    assertEquals( "hé", read( 0, 2, 0, 3, "hé" ) );
    assertEquals( "long", read( 0, 12, 0, 0, 0, 4, "long" ) );
    assertEquals( new Date( 1000 ), read( 0, 11, 1000.0, 0, 0 ) );
    assertEquals( "a", ( (Document) read( 0, 15, 0, 0, 0, 8, "<a>b</a>" ) ).getDocumentElement().getTagName() );
    assertNull( read( 0, 5 ) );
    assertNull( read( 0, 6 ) );
    assertArrayEquals( new Object[]{ "x", 1 }, (Object[]) read( 0, 10, 0, 0, 0, 2, 2, 0, 1, "x", 0, 1.0 ) );

    Map ecma = (Map) read( 0, 8, 0, 0, 0, 1, 0, 1, "k", 0, 3.0, 0, 0, 9 );
    assertEquals( 3, ecma.get( "k" ) );
    assertEquals( 1, ecma.size() );

    // an anonymous object that refers to itself
    Map self = (Map) read( 0, 3, 0, 2, "me", 7, 0, 0, 0, 1, "n", 0, 1.0, 0, 0, 9 );
    assertSame( self, self.get( "me" ) );
    assertEquals( 1, self.get( "n" ) );

    Map typed = (Map) read( 0, 16, 0, 4, "Some", 0, 1, "n", 0, 1.0, 0, 0, 9 );
    assertEquals( "Some", typed.get( ORBConstants.WELMETO_TYPE_NAME ) );

    // switch to AMF3: the value is a 29-bit integer
    assertEquals( -1, read( 0, 17, 4, 255, 255, 255, 255 ) );
  }

  @Test
  public void readsAmf3Values() throws Exception
  {
    assertEquals( 127, read( 3, 4, 127 ) );
    assertEquals( 128, read( 3, 4, 0x81, 0 ) );
    assertEquals( 0x0FFFFFFF, read( 3, 4, 0xBF, 0xFF, 0xFF, 0xFF ) );
    assertEquals( -0x10000000, read( 3, 4, 0xC0, 0x80, 0x80, 0x00 ) );
    assertEquals( 2.5, read( 3, 5, 2.5 ) );
    assertEquals( true, read( 3, 3 ) );
    assertEquals( false, read( 3, 2 ) );
    assertNull( read( 3, 1 ) );
    assertNull( read( 3, 0 ) );
    assertEquals( new Date( 1000 ), read( 3, 8, 1, 1000.0 ) );
    assertEquals( "a", ( (Document) read( 3, 11, 9, "<a/>" ) ).getDocumentElement().getTagName() );

    // the second string is a reference into the string table, the empty one never is
    assertArrayEquals( new Object[]{ "ab", "", "ab" }, (Object[]) read( 3, 9, 7, 1, 6, 5, "ab", 6, 1, 6, 0 ) );

    // a date read twice through the object table
    Object[] dates = (Object[]) read( 3, 9, 5, 1, 8, 1, 1000.0, 8, 2 );
    assertSame( dates[ 0 ], dates[ 1 ] );

    // an array with an associative part: { k: 1, 0: 2 }
    Map mixed = (Map) read( 3, 9, 3, 3, "k", 4, 1, 1, 4, 2 );
    assertEquals( 1, mixed.get( "k" ) );
    assertEquals( 2, mixed.get( "0" ) );

    // a dynamic anonymous object that refers to itself
    Map self = (Map) read( 3, 10, 0x0B, 1, 5, "me", 10, 0, 3, "n", 4, 7, 1 );
    assertSame( self, self.get( "me" ) );
    assertEquals( 7, self.get( "n" ) );

    // two typed objects with one sealed member; the second one refers to the first one's traits
    Object[] points = (Object[]) read( 3, 9, 5, 1, 10, 0x13, 3, "P", 3, "x", 4, 1, 10, 1, 4, 2 );
    assertEquals( 1, ( (Map) points[ 0 ] ).get( "x" ) );
    assertEquals( 2, ( (Map) points[ 1 ] ).get( "x" ) );
    assertEquals( "P", ( (Map) points[ 1 ] ).get( ORBConstants.WELMETO_TYPE_NAME ) );

    assertArrayEquals( new byte[]{ 1, -1 }, (byte[]) MessageDataReader.readData( in( 12, 5, 1, 255 ), 3 ).adapt( byte[].class ) );

    // a dictionary { "k": 1, 2: "v" } keyed by Java values
    Map dictionary = (Map) read( 3, 17, 5, 0, 6, 3, "k", 4, 1, 4, 2, 6, 3, "v" );
    assertEquals( 1, dictionary.get( "k" ) );
    assertEquals( "v", dictionary.get( 2 ) );

    // an externalizable ArrayCollection carries its array
    IAdaptingType collection = MessageDataReader.readData( in( 10, 7, 67, "flex.messaging.io.ArrayCollection", 9, 3, 1, 4, 7 ), 3 );
    assertArrayEquals( new Object[]{ 7 }, (Object[]) collection.defaultAdapt() );
  }

  static String failure( int version, Object... parts )
  {
    try
    {
      read( version, parts );
      return null;
    }
    catch( IOException e )
    {
      return e.getMessage();
    }
  }

  @Test
  public void rejectsWhatItCannotRead() throws Exception
  {
    assertEquals( "unknown data type - 14", failure( 0, 14 ) );
    assertEquals( "unknown data type - 13", failure( 3, 13 ) );
    assertEquals( "unsupported message version - 2", failure( 2, 0 ) );
    assertEquals( "unsupported externalizable type - a.Other", failure( 3, 10, 7, 15, "a.Other" ) );
  }

  @Test( expected = IOException.class )
  public void aStringCutShortInItsLengthIsAnError() throws Exception
  {
    // [ "ab", then the stream ends where the second string's length should be ]
    read( 3, 9, 5, 1, 6, 5, "ab", 6 );
  }
}
