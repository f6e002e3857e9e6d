package welmeto.writer.jsonrpc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

import org.w3c.dom.Document;

import welmeto.exceptions.ServiceException;
import welmeto.message.Body;
import welmeto.message.Header;
import welmeto.message.Message;
import welmeto.protocols.jsonrpc.JsonTextWriter;
import welmeto.protocols.jsonrpc.JsonWriterBracket;
import welmeto.reader.jsonrpc.ObjectReader;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.writer.IObjectSerializer;
import welmeto.writer.IProtocolFormatter;
import welmeto.writer.ITypeWriter;
import welmeto.writer.MessageWriter;
import welmeto.writer.ObjectSerializer;
import welmeto.writer.NoOpWriter;
import welmeto.writer.ReferenceCache;
import welmeto.writer.WriterUtils;

/**
 * Writes a JSON-RPC response as text. Most write methods log and swallow failures, so callers get
 * no exception and the text may be left incomplete.
 */
public class JsonRPCFormatter implements IProtocolFormatter
{
  private HashMap<Class, ITypeWriter> cachedWriters = new HashMap<Class, ITypeWriter>();

  /**
   * One set per open array or object scope. beginWriteArray and beginWriteObject push, and
   * endWriteArray and endWriteObject pop through writeDatesMeta, so every end must pair with a
   * begin.
   */
  private Stack<HashSet<String>> dateScopes = new Stack<HashSet<String>>();

  private HashMap<Class, ITypeWriter> customWriters = new HashMap<Class, ITypeWriter>();

  private ObjectSerializer objectSerializer = new ObjectSerializer();

  private JsonTextWriter writer;

  private ReferenceCache referenceCache;

  /**
   * Holds a character offset into the JSON text, not a byte count. It is set by
   * beginSelectCacheObject.
   */
  private int beginSelectIndex;

  {
    referenceCache = new ReferenceCache();
    writer = new JsonTextWriter();

    JsonNumberWriter numberWriter = new JsonNumberWriter();

    // getWriter looks up by exact class, so primitives and wrappers are each listed; a Number
    // subclass not named here gets no writer.
    customWriters.put( int.class, numberWriter );
    customWriters.put( Integer.class, numberWriter );
    customWriters.put( long.class, numberWriter );
    customWriters.put( Long.class, numberWriter );
    customWriters.put( float.class, numberWriter );
    customWriters.put( Float.class, numberWriter );
    customWriters.put( double.class, numberWriter );
    customWriters.put( Double.class, numberWriter );
    customWriters.put( short.class, numberWriter );
    customWriters.put( Short.class, numberWriter );
    customWriters.put( byte.class, numberWriter );
    customWriters.put( Byte.class, numberWriter );
    customWriters.put( Number.class, numberWriter );

    // The response object carries no headers: the request's headers are written as nothing.
    customWriters.put( Header.class, new NoOpWriter() );
  }

  @Override
  public void beginSelectCacheObject()
  {
    // Marks where the cached fragment starts; endSelectCacheObject returns everything written
    // after this point.
    beginSelectIndex = writer.toString().length();
  }

  @Override
  public Object endSelectCacheObject()
  {
    // Returns an empty string when nothing was written since the mark.
    return writer.toString().length() - beginSelectIndex <= 0 ? "" : writer.toString().substring( beginSelectIndex, writer.toString().length() );
  }

  @Override
  public void writeCachedObject( Object object ) throws Exception
  {
    writer.writeCachedJSON( ( String ) object );
  }

  @Override
  public ITypeWriter getWriter( Class typeID )
  {
    return customWriters.get( typeID );
  }

  @Override
  public ReferenceCache getReferenceCache()
  {
    return referenceCache;
  }

  @Override
  public void resetReferenceCache()
  {
    referenceCache.reset();
  }

  /**
   * Performs initial writing of the response message.
   * @param message Response message to be written to the JSON text stream.
   */
  @Override
  public void beginWriteMessage( Message message )
  {
    // check response bodies, if any of them holds an error
    Body[] bodies = message.getResponseBodies();

    // Only the first body decides whether this response is an error.
    fault = bodies.length > 0 && bodies[ 0 ].getResponseObject() instanceof Exception;

    try
    {
      // begin object block to wrap the entire message, also increase the
      // current bracket in the stack
      writer.writeStartObject();

      // If reading the version header throws, the failure is logged and only the opening brace has
      // been written.
      String version = ( String ) message.getHeader( "version" ).getValue().defaultAdapt();

      // 1.0 does not really specify that the "version" member should be
      // returned, so no case to support it here
      if( version.equals( "1.1" ) )
      {
        writer.writeMember( "version" );
        writer.writeString( "1.1" );
      }
      else if( version.equals( "2.0" ) )
      {
        writer.writeMember( "jsonrpc" );
        writer.writeString( "2.0" );
      }

      if( fault )
      {
        Exception fault = ( Exception ) bodies[ 0 ].getResponseObject();
        Object exceptionStack = processExceptionStack( version, fault );
        // The body's exception is replaced by the version-specific error structure before anything
        // serializes it.
        bodies[ 0 ].setResponseObject( exceptionStack );
      }
      // if the "id" field was provided in the request message, place the same
      // value in the response message to identify the call
      if( message.getHeader( "id" ).getValue() != null )
      {
        writer.writeMember( "id" );
        MessageWriter.writeObject( message.getHeader( "id" ).getValue().defaultAdapt(), message.getFormatter() );
      }

      if( version.equals( "1.0" ) )
      {
        // the “error” member is required and must be null if there was no error triggered during invocation.
        // For version 1.0, this will default in that manner.
        writer.writeMember( fault ? "result" : "error" );
        writer.writeNull();
      }

      // The member name is left open; exactly one value, the body, must be written before
      // endWriteMessage closes the object.
      writer.writeMember( !fault ? "result" : "error" );
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e );
    }
  }

  /**
   * Builds the error value. 1.0 returns the exception itself; 1.1 and 2.0 return a map with
   * message and code, with the cause chain nested under "error" (1.1) or "data" (2.0).
   */
  private Object processExceptionStack( String version, Throwable fault )
  {
    if( version.equals( "1.0" ) )
      return fault;

    Object returnObj = fault;
    // internal error
    int code = -32603;

    HashMap errorObject = new HashMap<>();
    errorObject.put( "message", fault.getMessage() );

    if( fault instanceof ServiceException )
    {
      // Codes follow the JSON-RPC standard set: -32601 method not found, -32600 invalid request,
      // and -32603 internal error otherwise.
      if( ( (ServiceException) fault ).description.startsWith( "unable to find method" ) )
        code = -32601;
      else
        code = -32603;

      if( ( (ServiceException) fault ).description.startsWith( "None of the handlers were able to invoke" ) )
        code = -32600;

      // Only internal errors get the service description as message; the other codes keep
      // getMessage().
      if( code == -32603 )
        errorObject.put( "message", ( (ServiceException) fault ).description );
    }

    errorObject.put( "code", code );

    if( version.equals( "1.1" ) )
    {
      errorObject.put( "name", "JSONRPCError" );
      // Recurses on the cause, so a chain of three exceptions nests three maps; only the innermost
      // carries its stack trace array.
      errorObject.put( "error", fault.getCause() != null ? processExceptionStack( version, fault.getCause() ) : fault.getStackTrace() );
      returnObj = errorObject;
    }
    else
    {
      errorObject.put( "data", fault.getCause() != null ? processExceptionStack( version, fault.getCause() ) : fault.getStackTrace() );
      returnObj = errorObject;
    }

    return returnObj;
  }

  /**
   * finalizes the writing of the response message
   */
  @Override
  public void endWriteMessage()
  {
    try
    {
      // Closes the object opened in beginWriteMessage. No dates set was pushed for it, so
      // writeDatesMeta is not called here.
      writer.writeEndObject();
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  /**
   * No-op: the protocol version comes from the "version" header in beginWriteMessage.
   */
  @Override
  public void writeMessageVersion( float version )
  {
  }

  /**
   * writes the start of the array to the JSON text stream
   * @param size size of the array object being serialized
   */
  @Override
  public void beginWriteArray( int size )
  {
    try
    {
      // size is unused; JSON arrays carry no length.
      writer.writeStartArray();

      // prepare Set of strings for the sub-objects of that array
      dateScopes.push(  new HashSet<String>() );

    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  /**
   * finalizes the writing of the array object to the JSON text stream
   */
  @Override
  public void endWriteArray()
  {
    try
    {
      // Must run before the closing bracket so the metadata lands inside this array's scope; it
      // also pops the set pushed by beginWriteArray.
      writeDatesMeta();

      // finalize array block
      writer.writeEndArray();
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  /**
   * writes boolean data type to the stream.
   * Unlike most other types, booleans are written to the JSON String as a keyword rather than placed inside the quotes
   */
  @Override
  public void writeBoolean( boolean booleanValue )
  {
    try
    {
      writer.writeBoolean( booleanValue );
    }
    catch( Exception exception )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, exception.getMessage(), exception );
    }
  }

  /**
   * prepares the Date object to be written to the JSON text stream
   * @param date Date object to be formatted and written to the stream
   */
  public void writeDate( Date date )
  {
    // A new formatter per call, since SimpleDateFormat is not thread-safe. Month names follow the
    // default locale. Unlike writeDate(long), this value is not listed in the dates metadata.
    SimpleDateFormat dateFormatter = new SimpleDateFormat( "MMMM dd, yyyy HH:mm:ss" );
    String value = dateFormatter.format( date );

    try
    {
      writer.writeString( value );
    }
    catch( Exception exception )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, exception.getMessage(), exception );
    }
  }

  @Override
  public void beginWriteObjectMap( int size )
  {
    beginWriteObject( size );
  }

  public void beginWriteObject( int size )
  {
    try
    {
      beginWriteObject();
    }
    catch( Exception exception )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, exception.getMessage(), exception );
    }
  }

  /**
   * writes the dates metadata, if any, and the "}" that terminates the object
   */
  @Override
  public void endWriteObject()
  {
    try
    {
      // Same ordering as endWriteArray: the metadata goes in before the closing brace.
      writeDatesMeta();

      writer.writeEndObject();
    }
    catch( Exception exception )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, exception.getMessage(), exception );
    }
  }

  /**
   * writes the reference to the array
   * @param referenceId Identifier for the reference to this array
   */
  @Override
  public void writeArrayReference( int referenceId )
  {
    try
    {
      writeReference( referenceId, ObjectReader.ARRAYREF );
    }
    catch( Exception exception )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, exception.getMessage(), exception );
    }
  }

  /**
   * Writes the reference to the date.
   * This is done by wrapping the date reference into an object.
   * @param referenceId Identifier for the date reference
   */
  public void writeDateReference( int referenceId )
  {
    try
    {
      writeReference( referenceId, ObjectReader.DATEREF );
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  /**
   * writes the reference to the object
   * @param referenceId Identifier for the reference to this object
   */
  @Override
  public void writeObjectReference( int referenceId )
  {
    try
    {
      writeReference( referenceId, ObjectReader.OBJECTREF );
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  /**
   * writes the reference to the string
   * @param referenceId Identifier for the reference to this string
   */
  @Override
  public void writeStringReference( int referenceId )
  {
    try
    {
      writeReference( referenceId, ObjectReader.STRINGREF );
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  /**
   * Called to write a reference to the JSON text stream as an object with a single member.
   * @param referenceId identifier of the referenced value
   * @param refType member name denoting the kind of reference
   * @throws Exception
   */
  private void writeReference( int referenceId, String refType ) throws Exception
  {
    // A reference goes out as a one-member object, e.g. { refType: 7 } for id 7; it opens and pops
    // its own dates set.
    beginWriteObject();
    writeFieldName( refType );
    writeNumber( referenceId );
    endWriteObject();
  }

  /**
   * writes the "String" data type to the JSON text stream
   * @param stringValue string to be written
   */
  @Override
  public void writeString( String stringValue )
  {
    try
    {
      writer.writeString( stringValue );
    }
    catch( Exception exception )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, exception.getMessage(), exception );
    }
  }

  /**
   * writes XML document to the JSON text stream
   * @param document XML document represented by the DOM provider
   */
  @Override
  public void writeXML( Document document )
  {
    try
    {
      String xml = WriterUtils.toXMLString( document );
      writer.writeString( xml );
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  /**
   * returns bytes of the entire JSON text
   */
  @Override
  public byte[] getBytes()
  {
    String jsonText = writer.toString();
    byte[] bytes = null;
    try
    {
      // UTF-8 is always available on the Java platform, so the null return is not reached in
      // practice.
      bytes = jsonText.getBytes( "UTF8" );
    }
    catch( UnsupportedEncodingException usex )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, usex.getMessage(), usex );
    }

    return bytes;
  }

  /**
   * cleans up internal text writer utility classes
   */
  @Override
  public void cleanup()
  {
    writer.close();
  }

  @Override
  public String getContentType()
  {
    return "application/json";
  }

  @Override
  public IObjectSerializer getObjectSerializer()
  {
    return objectSerializer;
  }

  @Override
  public void addCachedWriter( Class clazz, ITypeWriter cachedWriter )
  {
    cachedWriters.put( clazz, cachedWriter );
  }

  @Override
  public void beginWriteBodyContent()
  {
  }

  @Override
  public void beginWriteFieldValue() throws IOException
  {
  }

  @Override
  public void beginWriteNamedObject( String className, int memberCount ) throws IOException
  {
    beginWriteObject( memberCount );

    // store class name, if we have it
    if( className != null && className.length() > 0 )
    {
      // The class name is written first, and only for a non-empty name.
      writeFieldName( ObjectReader.CLASSNAMEPROPERTY );
      writeString( className );
    }
  }

  @Override
  public void beginWriteObject() throws IOException
  {
    try
    {
      // begin the object block in the stream
      writer.writeStartObject();

      // prepare Set of strings for the sub-objects of that object
      dateScopes.push(  new HashSet<String>() );

    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  @Override
  public void directWriteBoolean( boolean boolValue ) throws IOException
  {
  }

  @Override
  public void directWriteInt( int value ) throws IOException
  {
  }

  @Override
  public void endWriteBodyContent()
  {
  }

  @Override
  public void endWriteFieldValue() throws IOException
  {
  }

  @Override
  public void endWriteNamedObject() throws IOException
  {
    endWriteObject();
  }

  @Override
  public void endWriteObjectMap() throws IOException
  {
    endWriteObject();
  }

  @Override
  public ITypeWriter getCachedWriter( Class clazz )
  {
    return cachedWriters.get( clazz );
  }

  /**
   * writes the member name to the JSON text stream
   */
  @Override
  public void writeFieldName( String fieldName ) throws IOException
  {
    try
    {
      writer.writeMember( fieldName );
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  @Override
  public void writeNull() throws IOException
  {
    try
    {
      writer.writeNull();
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  @Override
  public void writeNumber( double number ) throws IOException
  {
    try
    {
      writer.writeNumber( number );
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  public void writeNumber( long number ) throws IOException
  {
    try
    {
      writer.writeNumber( number );
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage(), e );
    }
  }

  public void writeInteger( int number )
  {
    // Unlike writeNumber, failures here are not caught and reach the caller.
    writer.writeNumber( number );
  }

  public void writeDouble( double number ) throws Exception
  {
    writer.writeNumber( number );
  }

  @Override
  public void writeReference( short reference ) throws IOException
  {
  }

  @Override
  public boolean hasCachedWriter( Class clazz )
  {
    return cachedWriters.containsKey( clazz );
  }

  @Override
  public void writeDate( long time ) throws IOException
  {
    // The date goes out as epoch milliseconds in a string, e.g. "1000" for one second after the
    // epoch. It is recorded in the current scope so the enclosing end lists it under DATESMETA;
    // outside any scope it is not recorded.
    String value = String.valueOf( time );
    writeString( value );

    if( !dateScopes.empty() )
      dateScopes.peek().add( value );
  }

  @Override
  public void directWriteShort( int shortValue ) throws IOException
  {
  }

  @Override
  public void directWriteString( String string ) throws IOException
  {
  }

  //--------------------- BEGIN PRIVATE PART ------------------------------------//

  /**
   * whether the response being written holds a fault
   */
  private boolean fault;

  /**
   * Writes metadata about date objects in the serialization scope
   */
  private void writeDatesMeta()
  {
    // Pops this scope's set even when it is empty, keeping the stack aligned with open scopes.
    // Duplicate values collapse, and the order is not fixed.
    HashSet<String> datesMeta = dateScopes.pop();
    try
    {
      if( datesMeta.size() > 0 )
      {
        // A field name needs an object scope. Inside an array, the metadata is wrapped in its own
        // object, e.g. [ ..., { DATESMETA: [...] } ].
        boolean wrapped = writer.getBracket() == JsonWriterBracket.Object;

        // if we are not inside the object scope, wrap it
        if( !wrapped )
          writer.writeStartObject();

        // writing actual field name for the metadata
        writeFieldName( ObjectReader.DATESMETA );

        // The argument is ignored. This nested array pushes and pops its own empty set, so no
        // further metadata is written.
        beginWriteArray( dateScopes.size() );

        for( String dateStr : datesMeta )
          writeString( dateStr );

        endWriteArray();

        // if we started the wrapping, finish it
        if( !wrapped )
          writer.writeEndObject();
      }
    }
    catch( Exception ignore )
    {
      // the dates metadata is optional, failures are ignored
    }
  }

  //--------------------- END PRIVATE PART ------------------------------------//
}
