/*
 * Checks the order of JSON events for a subclass and hands each event to that subclass's write
 * hooks. A stack of brackets records where the writer stands. Pending is the top level before its
 * value, Object means a member name is due, Member means its value is due, Array takes elements,
 * and Closed refuses everything. A parallel stack of counters feeds getIndex. Each write method
 * first checks the top bracket, then calls its hook, then updates the stacks. Writing a finished
 * value either pops a Member, counts an array element, or turns Pending into Closed.
 */
package welmeto.protocols.jsonrpc;

import java.io.IOException;
import java.util.Stack;

/**
 * Checks the order of JSON events on a stack of brackets and hands each event to its write...Impl
 * hook. Inside an object a value must follow a member name; after the member's value the bracket is
 * Object again. getIndex counts the members of the current object or the elements of the current
 * array.
 */
public abstract class JsonWriter
{
  /**
   * Both stacks are only pushed and popped together in enter and exit, so the top index always
   * belongs to the top bracket.
   */
  private Stack<JsonWriterBracket> brackets = new Stack<JsonWriterBracket>();
  private Stack<Integer> indexes = new Stack<Integer>();

  public JsonWriter()
  {
    // Pending stands for the single top-level value not yet written.
    enter( JsonWriterBracket.Pending );
  }

  public JsonWriterBracket getBracket()
  {
    return brackets.peek();
  }

  protected int getIndex()
  {
    return indexes.peek();
  }

  public void writeStartObject() throws IOException
  {
    ensureMemberOnObjectBracket();
    writeStartObjectImpl();
    // The bracket is pushed after the hook, and the object counts as a finished value only at
    // writeEndObject.
    enter( JsonWriterBracket.Object );
  }

  public void writeEndObject() throws IOException
  {
    ensureBracket( JsonWriterBracket.Object );
    writeEndObjectImpl();
    exit();
    // Popping the Object exposes the enclosing bracket, which then records the object as one
    // finished value.
    onValueWritten();
  }

  public void writeStartArray() throws IOException
  {
    ensureMemberOnObjectBracket();
    writeStartArrayImpl();
    enter( JsonWriterBracket.Array );
  }

  public void writeEndArray() throws IOException
  {
    ensureBracket( JsonWriterBracket.Array );
    writeEndArrayImpl();
    exit();
    onValueWritten();
  }

  public void writeMember( String name ) throws IOException
  {
    ensureBracket( JsonWriterBracket.Object );
    writeMemberImpl( name );
    // The member is counted on the object's own index before Member is pushed, so after two
    // members getIndex in that object returns 2.
    indexes.push( indexes.pop() + 1 );
    enter( JsonWriterBracket.Member );
  }

  public void writeString( String value ) throws IOException
  {
    ensureMemberOnObjectBracket();
    writeStringImpl( value );
    onValueWritten();
  }

  public void writeNull() throws IOException
  {
    ensureMemberOnObjectBracket();
    writeNullImpl();
    onValueWritten();
  }

  public void writeBoolean( boolean value ) throws IOException
  {
    ensureMemberOnObjectBracket();
    writeBooleanImpl( value );
    onValueWritten();
  }

  public void writeNumber( long value ) throws IOException
  {
    // The number is written as String.valueOf text, so 2.5 gives "2.5" and 1e20 gives "1.0E20".
    writeNumberText( String.valueOf( value ) );
  }

  public void writeNumber( double value ) throws IOException
  {
    writeNumberText( String.valueOf( value ) );
  }

  public void writeNumber( int value )
  {
    try
    {
      // The checked IOException becomes IllegalStateException, so this overload declares none.
      writeNumber( (long) value );
    }
    catch( IOException e )
    {
      throw new IllegalStateException( e );
    }
  }

  /**
   * Ends the writer: any later event is refused.
   */
  public void close()
  {
    brackets.clear();
    indexes.clear();
    // Closed alone remains, so value writes fail in ensureMemberOnObjectBracket, and end or member
    // writes fail in ensureBracket.
    enter( JsonWriterBracket.Closed );
  }

  public abstract void flush() throws IOException;

  private void writeNumberText( String text ) throws IOException
  {
    ensureMemberOnObjectBracket();
    writeNumberImpl( text );
    onValueWritten();
  }

  /**
   * A value may be written before anything else, after a member name, or as an array element.
   */
  protected void ensureMemberOnObjectBracket()
  {
    if( getBracket() == JsonWriterBracket.Object )
      throw new IllegalStateException( "a member name must come before a value inside an object" );

    if( getBracket() == JsonWriterBracket.Closed )
      throw new IllegalStateException( "the JSON text is already complete" );
  }

  protected void onValueWritten()
  {
    // For example, a top-level array with one string goes Pending, then Array, then the string
    // sets the index to 1, and writeEndArray pops Array and turns Pending into Closed.
    if( getBracket() == JsonWriterBracket.Member )
      exit();
    else if( getBracket() == JsonWriterBracket.Array )
      indexes.push( indexes.pop() + 1 );
    else if( getBracket() == JsonWriterBracket.Pending )
    {
      // Closed replaces Pending, so any second top-level value is refused.
      exit();
      enter( JsonWriterBracket.Closed );
    }
  }

  private void ensureBracket( JsonWriterBracket expected )
  {
    if( getBracket() != expected )
      throw new IllegalStateException( "expected to be inside " + expected + " but was " + getBracket() );
  }

  private void enter( JsonWriterBracket bracket )
  {
    brackets.push( bracket );
    indexes.push( 0 );
  }

  private void exit()
  {
    brackets.pop();
    indexes.pop();
  }

  protected abstract void writeStartObjectImpl() throws IOException;

  protected abstract void writeEndObjectImpl() throws IOException;

  protected abstract void writeStartArrayImpl() throws IOException;

  protected abstract void writeEndArrayImpl() throws IOException;

  protected abstract void writeMemberImpl( String name ) throws IOException;

  protected abstract void writeStringImpl( String value ) throws IOException;

  protected abstract void writeNumberImpl( String text ) throws IOException;

  protected abstract void writeBooleanImpl( boolean value ) throws IOException;

  protected abstract void writeNullImpl() throws IOException;
}
