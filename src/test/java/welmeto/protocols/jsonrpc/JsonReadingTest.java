/*
 * Tests JsonTextReader's lenient tokenizer, its syntax error messages, and the Java serialization
 * of tokens. It also tests JsonRequestParser, which turns the tokens into adapting types and
 * resolves class names, object and array references and date metadata. tokens drains a reader and
 * renders each token as kind:value.
 */
package welmeto.protocols.jsonrpc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import welmeto.ORBConstants;
import welmeto.reader.NamedObject;
import welmeto.types.IAdaptingType;

public class JsonReadingTest
{
  static JsonTextReader reader( String json ) throws Exception
  {
    return new JsonTextReader( new InputStreamReader( new ByteArrayInputStream( json.getBytes( "UTF-8" ) ), "UTF-8" ) );
  }

  static List<String> tokens( String json ) throws Exception
  {
    JsonTextReader reader = reader( json );
    List<String> tokens = new ArrayList<String>();

    // read returns false at the end of input; each true leaves the current token available through
    // getToken.
    while( reader.read() )
      tokens.add( reader.getToken().toString() );

    return tokens;
  }

  @Test
  public void readsLenientTokens() throws Exception
  {
    // Worked values: 0x1F reads as 31, 017 as octal 15, and 08, which is not valid octal, stays
    // the string "08". The trailing comma before ] is dropped, and =>, = and ; all act as
    // separators.
    assertEquals( "[Object, Member:a, Number:31, Member:b, Number:15, Member:c, Array, Number:0.5, Number:1e3, String:08, EndArray, " +
                  "Member:d, String:it's, Member:e, Boolean:true, Member:f, Null:null, EndObject]",
                  tokens( "{ a: 0x1F, 'b': 017, // line comment\n c => [ 0.5, 1e3, 08, ], /* block */ d: 'it\\'s'; # shell\n e = true, f: null }" ).toString() );
    // G is not a hex digit, so the text falls back to a String token.
    assertEquals( "[String:0x1G]", tokens( "0x1G" ).toString() );
  }

  @Test
  public void tokenClassesKeepTheirKindThroughSerialization() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream( bytes );
    // The token class must survive serialization with its kind intact, which isTerminator
    // confirms.
    out.writeObject( JsonToken.endArray() );
    out.close();
    JsonToken token = (JsonToken) new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ).readObject();
    assertTrue( token.getTokenClass().isTerminator() );
  }

  @Test
  public void reportsSyntaxErrorsWithTheirPlace() throws Exception
  {
    // Each input pairs with the start of its expected message, compared by prefix so any text
    // after it may differ.
    String[] inputs = { "[ 1,\n  2 }", "{ \"a\" 1 }", "[ 1e ]", "/* open", "\"open" };
    String[] messages = { "Expected a ',' or ']'. See line 2, position 5.", "Expected a ':' after a key. See line 1, position 7.",
                          "The text 1e has the incorrect syntax for a number.", "Unclosed comment.", "Unterminated string." };

    for( int i = 0; i < inputs.length; i++ )
      try
      {
        tokens( inputs[ i ] );
        fail( inputs[ i ] );
      }
      catch( Exception e )
      {
        assertTrue( e.getMessage(), e.getMessage().startsWith( messages[ i ] ) );
      }
  }

  @Test
  public void readsARequestIntoAdaptingTypes() throws Exception
  {
    // _className names the type, _objectRef and _arrayRef point back to the outer object and to
    // the list, and each _datesMeta array marks which strings are dates.
    JsonTextReader reader = reader( "{ \"_className\": \"Some\", \"n\": 2, \"list\": [ \"s\", true, null, { \"_objectRef\": 0 }, \"1000\", { \"_datesMeta\": [ \"1000\" ] } ], " +
                                    "\"same\": { \"_arrayRef\": 1 }, \"when\": \"2000\", \"_datesMeta\": [ \"2000\" ] }" );
    // readJSON expects the reader already on the first token, so one read comes before it.
    reader.read();
    IAdaptingType request = JsonRequestParser.readJSON( reader );

    assertTrue( request instanceof NamedObject );
    Map map = (Map) request.defaultAdapt();
    assertEquals( "Some", map.get( ORBConstants.WELMETO_TYPE_NAME ) );
    assertEquals( 2, map.get( "n" ) );
    assertEquals( new Date( 2000 ), map.get( "when" ) );
    // The metadata key is used up while reading and not left in the map.
    assertFalse( map.containsKey( "_datesMeta" ) );

    Object[] list = (Object[]) map.get( "list" );
    assertEquals( 5, list.length );
    assertEquals( "s", list[ 0 ] );
    assertEquals( true, list[ 1 ] );
    assertNull( list[ 2 ] );
    // The reference resolves to the very map that contains the list, not a copy.
    assertSame( map, list[ 3 ] );
    assertEquals( new Date( 1000 ), list[ 4 ] );
    assertSame( list, map.get( "same" ) );
  }
}
