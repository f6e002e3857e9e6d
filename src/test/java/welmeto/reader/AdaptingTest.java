/*
 * Reads AMF3 bytes built with AmfReadingTest.in into adapting types, then adapts them to beans,
 * maps, arrays, generic collections, numbers and strings. References in the data must come back as
 * the same instance. The configuration is loaded once before all tests so interface targets such
 * as List and Map get concrete classes.
 */
package welmeto.reader;

import static org.junit.Assert.*;
import static welmeto.reader.AmfReadingTest.in;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import welmeto.config.ORBConfig;
import welmeto.service.MapToProperty;
import welmeto.types.IAdaptingType;
import welmeto.types.Types;

public class AdaptingTest
{
  /**
   * The generic type of this field, List<String>, is passed to adapt, so numbers come back as
   * strings.
   */
  public static List<String> strings;

  public static class Box<T>
  {
    public T value;
  }

  public static class Point
  {
    public int x;
    /**
     * The member named "y" in the data is written to why through this annotation.
     */
    @MapToProperty( property = "y" )
    public long why;
    public List<Integer> values;
    public Box<Long> box;
    public Point next;
    private String label;

    public String getLabel()
    {
      return label;
    }

    public void setLabel( String label )
    {
      // The setter appends "!", so a "a!" label proves the setter was used rather than the field
      // written directly.
      this.label = label + "!";
    }
  }

  @BeforeClass
  public static void configure()
  {
    // the configuration gives List, Map and the other interfaces their concrete classes
    ORBConfig.getORBConfig();
  }

  static IAdaptingType read( Object... parts ) throws Exception
  {
    // Version 3 makes readData read the bytes as AMF3.
    return MessageDataReader.readData( in( parts ), 3 );
  }

  @Test
  public void adaptsAnonymousObjectsToBeansAndMaps() throws Exception
  {
    // { x: 1, label: "a", y: 2, values: [ 1, 2 ], box: { value: 3 }, next: <itself> }
    IAdaptingType object = read( 10, 0x0B, 1, 3, "x", 4, 1, 11, "label", 6, 3, "a", 3, "y", 4, 2,
                                 13, "values", 9, 5, 1, 4, 1, 4, 2, 7, "box", 10, 0x0B, 1, 11, "value", 4, 3, 1,
                                 9, "next", 10, 0, 1 );
    Point point = (Point) object.adapt( Point.class );

    assertEquals( 1, point.x );
    assertEquals( "a!", point.getLabel() );
    assertEquals( 2L, point.why );
    assertEquals( Arrays.asList( 1, 2 ), point.values );
    assertEquals( (Object) 3L, point.box.value );
    // next refers back to the outer object, so the adapted Point must point to itself; the second
    // adapt to Point returns this same instance.
    assertSame( point, point.next );
    assertSame( point, object.adapt( Point.class ) );

    // Adapting to Map gives a separate result whose own self-reference points to the map, not to
    // the Point.
    Map map = (Map) object.adapt( Map.class );
    assertEquals( 1, map.get( "x" ) );
    assertSame( map, map.get( "next" ) );

    // Adapting to IAdaptingType hands back the object itself, on every call.
    assertSame( object, object.adapt( IAdaptingType.class ) );
    assertSame( object, object.adapt( IAdaptingType.class ) );
  }

  @Test
  public void adaptsNamedObjectsToTheirMappedClass() throws Exception
  {
    // The mapping is registered globally and not removed; it lets defaultAdapt turn the named
    // object into a Point.
    Types.addClientClassMapping( "client.Point", Point.class );
    Point point = (Point) read( 10, 0x13, 25, "client.Point", 3, "x", 4, 5 ).defaultAdapt();
    assertEquals( 5, point.x );
  }

  @Test
  public void adaptsArraysAndKeepsIdentity() throws Exception
  {
    IAdaptingType numbers = read( 9, 5, 1, 4, 1, 4, 2 );
    assertArrayEquals( new int[]{ 1, 2 }, (int[]) numbers.adapt( int[].class ) );
    assertEquals( Arrays.asList( "1", "2" ), numbers.adapt( AdaptingTest.class.getField( "strings" ).getGenericType() ) );
    assertTrue( numbers.canAdaptTo( List.class ) );
    assertFalse( numbers.canAdaptTo( String.class ) );

    // an adaptation cached for a wider type is not handed out for a narrower one
    assertTrue( numbers.adapt( List.class ) instanceof ArrayList );
    assertTrue( numbers.adapt( LinkedList.class ) instanceof LinkedList );

    // the same object twice in one array
    Point[] points = (Point[]) read( 9, 5, 1, 10, 0x0B, 1, 3, "x", 4, 1, 1, 10, 2 ).adapt( Point[].class );
    assertSame( points[ 0 ], points[ 1 ] );

    // the same object twice under one generic field type: { box: { value: 3 }, next: { box: <that box> } }
    Point point = (Point) read( 10, 0x0B, 1, 7, "box", 10, 0x0B, 1, 11, "value", 4, 3, 1, 9, "next", 10, 0x0B, 1, 7, "box", 10, 2, 1, 1 ).adapt( Point.class );
    assertSame( point.box, point.next.box );
  }

  @Test
  public void adaptsNumbersAndStrings() throws Exception
  {
    // 7 adapts to the string "7" and to a long, "12" parses to an int, "ab" fills a StringBuilder,
    // and "yes" reads as true.
    assertEquals( "7", read( 4, 7 ).adapt( String.class ) );
    assertEquals( 7L, read( 4, 7 ).adapt( long.class ) );
    assertEquals( 12, read( 6, 5, "12" ).adapt( int.class ) );
    assertEquals( "ab", read( 6, 5, "ab" ).adapt( StringBuilder.class ).toString() );
    assertEquals( true, read( 6, 7, "yes" ).adapt( Boolean.class ) );
  }
}
