/*
 * Checks the static registry of `MessageWriter`: custom type writers, ignored class names and the
 * object substitutor, each seen through an AMF3 round trip. `restore` resets all three after every
 * test, since the registry is static and would otherwise change later tests.
 */
package welmeto.writer;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import welmeto.types.Types;
import welmeto.writer.AmfRoundTripTest.Bean;
import welmeto.writer.AmfRoundTripTest.Color;

public class MessageWriterRegistryTest
{
  /**
   * Writes the string "custom" whatever object it is given, and asks not to be tracked as a
   * reference.
   */
  private static class FixedWriter implements ITypeWriter
  {
    public void write( Object object, IProtocolFormatter formatter ) throws IOException
    {
      formatter.writeString( "custom" );
    }

    public boolean isReferenceableType()
    {
      return false;
    }
  }

  @After
  public void restore()
  {
    MessageWriter.clearTypeWriters();
    MessageWriter.clearIgnoreClass();
    MessageWriter.setObjectSubstitutor( null );
  }

  private static Object roundTrip( Object value ) throws Exception
  {
    // Round trips through AMF3 using the helpers of `AmfRoundTripTest`.
    return AmfRoundTripTest.write( AmfRoundTripTest.formatter( 3 ), 3, value ).defaultAdapt();
  }

  @Test
  public void customWritersAreAddedRemovedAndCleared() throws Exception
  {
    Types.addClientClassMapping( "client.Bean", Bean.class );
    MessageWriter.addTypeWriter( Bean.class, new FixedWriter() );
    assertEquals( "custom", roundTrip( new Bean( "b", 1 ) ) );

    MessageWriter.removeTypeWriter( Bean.class );
    // Once removed, the default writing returns; the client mapping turns the result back into a
    // `Bean`.
    assertTrue( roundTrip( new Bean( "b", 1 ) ) instanceof Bean );

    // a writer for an interface serves the classes implementing it
    MessageWriter.addTypeWriter( Map.class, new FixedWriter() );
    assertEquals( "custom", roundTrip( new HashMap() ) );

    MessageWriter.clearTypeWriters();
    // After clearing, a map is written as a map again.
    assertTrue( roundTrip( new HashMap() ) instanceof Map );
  }

  @Test
  public void ignoredClassesAreLeftOutOfObjects() throws Exception
  {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put( "color", Color.RED );
    map.put( "name", "n" );
    // Matched by class name; a map entry holding an enum of this class is dropped.
    MessageWriter.ignoreClass( Color.class.getName() );

    Map result = (Map) roundTrip( map );

    assertFalse( result.containsKey( "color" ) );
    assertEquals( "n", result.get( "name" ) );
  }

  @Test
  public void substitutorReplacesObjectsBeforeTheyAreWritten() throws Exception
  {
    // Beans are replaced by their names before writing; any other object passes through unchanged.
    MessageWriter.setObjectSubstitutor( object -> object instanceof Bean ? ( (Bean) object ).getName() : object );
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put( "bean", new Bean( "swapped", 1 ) );

    assertEquals( "swapped", ( (Map) roundTrip( map ) ).get( "bean" ) );
  }
}
