/*
 * Checks the JSON-RPC response text: `respond` writes one body with `version` and `id` headers
 * through `MessageWriter` into a `JsonRPCFormatter`, and `parse` reads that text back into a map.
 * The tests cover the members for versions 1.0, 1.1 and 2.0, how exceptions become error objects
 * with codes, XML written as text, and the order checks of `JsonTextWriter`.
 */
package welmeto.writer.jsonrpc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import welmeto.exceptions.ServiceException;
import welmeto.message.Body;
import welmeto.message.Header;
import welmeto.message.Message;
import welmeto.protocols.jsonrpc.JsonTextWriter;
import welmeto.reader.NumberObject;
import welmeto.reader.StringType;
import welmeto.protocols.jsonrpc.JsonRequestParser;
import welmeto.protocols.jsonrpc.JsonTextReader;
import welmeto.writer.AmfRoundTripTest;
import welmeto.writer.MessageWriter;

public class JsonRPCFormatterTest
{
  private static String respond( String version, Object response ) throws Exception
  {
    Body body = new Body( "service.method", "", -1, null );
    body.setResponseObject( response );
    // The version header picks the response shape, and the id, 7, is echoed in every answer.
    Header[] headers = { new Header( "version", false, new StringType( version ) ), new Header( "id", false, new NumberObject( 7 ) ) };
    JsonRPCFormatter formatter = new JsonRPCFormatter();

    MessageWriter.writeObject( new Message( 0, headers, new Body[]{ body } ), formatter );
    return new String( formatter.getBytes(), "UTF-8" );
  }

  private static Map parse( String json ) throws Exception
  {
    JsonTextReader reader = new JsonTextReader( new InputStreamReader( new ByteArrayInputStream( json.getBytes( "UTF-8" ) ), "UTF-8" ) );
    // Moves the reader to the first token before `readJSON` takes the value.
    reader.read();
    return (Map) JsonRequestParser.readJSON( reader ).defaultAdapt();
  }

  @Test
  public void responsesEchoTheIdInEachVersion() throws Exception
  {
    // Version 1.0 carries `error: null` beside the result, 1.1 a `version` member, and 2.0 a
    // `jsonrpc` member.
    assertEquals( "{\"id\":7,\"error\":null,\"result\":[1,2]}", respond( "1.0", Arrays.asList( 1, 2 ) ) );
    assertEquals( "{\"version\":\"1.1\",\"id\":7,\"result\":\"ok\"}", respond( "1.1", "ok" ) );
    assertEquals( "{\"jsonrpc\":\"2.0\",\"id\":7,\"result\":true}", respond( "2.0", true ) );
  }

  @Test
  public void exceptionsBecomeErrorObjectsWithTheirCodes() throws Exception
  {
    // A message starting "unable to find method" maps to -32601.
    Map notFound = (Map) parse( respond( "2.0", new ServiceException( "unable to find method foo" ) ) ).get( "error" );
    assertEquals( -32601, notFound.get( "code" ) );

    // A message about no handler being able to invoke the call maps to -32600.
    Map invalid = (Map) parse( respond( "2.0", new ServiceException( "None of the handlers were able to invoke it" ) ) ).get( "error" );
    assertEquals( -32600, invalid.get( "code" ) );

    ServiceException broken = new ServiceException( "broken" );
    broken.initCause( new IllegalStateException( "cause" ) );
    // With any other message the code is -32603, and the cause is nested as an inner error
    // carrying its own message.
    Map response = parse( respond( "1.1", broken ) );
    Map internal = (Map) response.get( "error" );
    assertEquals( "1.1", response.get( "version" ) );
    assertEquals( -32603, internal.get( "code" ) );
    assertEquals( "broken", internal.get( "message" ) );
    assertEquals( "JSONRPCError", internal.get( "name" ) );
    assertEquals( "cause", ( (Map) internal.get( "error" ) ).get( "message" ) );

    // A plain exception under 1.0 still becomes an error object, with `result: null` written
    // first.
    assertTrue( respond( "1.0", new IllegalStateException( "plain" ) ).startsWith( "{\"id\":7,\"result\":null,\"error\":{" ) );
  }

  @Test
  public void xmlIsWrittenAsItsText() throws Exception
  {
    JsonRPCFormatter formatter = new JsonRPCFormatter();
    MessageWriter.writeObject( AmfRoundTripTest.xml( "<a>1</a>" ), formatter );
    String json = new String( formatter.getBytes(), "UTF-8" );

    // The document is written as one JSON string, and the slash of the closing tag is escaped.
    assertTrue( json, json.startsWith( "\"" ) && json.endsWith( "<a>1<\\/a>\"" ) );
  }

  @Test
  public void jsonWriterRefusesEventsOutOfOrder() throws Exception
  {
    JsonTextWriter writer = new JsonTextWriter();
    writer.writeStartObject();

    try
    {
      // Inside an object a value needs a member name first, so this write is refused.
      writer.writeString( "value without a member" );
      fail();
    }
    catch( IllegalStateException expected )
    {
    }

    writer.writeMember( "a" );
    writer.writeStartArray();
    writer.writeNumber( 1 );
    writer.writeNull();
    writer.writeEndArray();
    writer.writeEndObject();
    assertEquals( "{\"a\":[1,null]}", writer.toString() );

    try
    {
      // Once the top-level object is closed, any further value is refused.
      writer.writeNull();
      fail();
    }
    catch( IllegalStateException expected )
    {
    }
  }
}
