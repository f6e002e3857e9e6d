/*
 * Builds the AMFX document as text in a StringBuilder and encodes it as UTF-8 only in getBytes.
 * beginWriteNamedObject saves the current builder on a stack and starts a fresh one for the member
 * values. writeFieldName records names on the top frame. endWriteNamedObject restores the outer
 * builder and emits the traits before the collected values, so nested objects unwind innermost
 * first. Whole messages go through the writer getWriter returns for Message, which opens the root
 * element, writes headers and response bodies, then closes it. Binary envelope calls do nothing
 * here, and references are written only for arrays and objects.
 */
package welmeto.writer.amfx;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.w3c.dom.Document;

import welmeto.message.Body;
import welmeto.message.Header;
import welmeto.message.Message;
import welmeto.util.cache.Cache;
import welmeto.v3types.V3Message;
import welmeto.writer.IObjectSerializer;
import welmeto.writer.IProtocolFormatter;
import welmeto.writer.ITypeWriter;
import welmeto.writer.MessageWriter;
import welmeto.writer.ObjectSerializer;
import welmeto.writer.ReferenceCache;
import welmeto.writer.WriterUtils;

/**
 * Writes AMFX, the XML form of AMF3: an amfx element with header and body elements, values as
 * null, true, false, int, double, string, date, xml, array, object (traits first, then the values
 * in the same order) and ref elements. A ref names an array or object by its position among the
 * arrays and objects written before it.
 */
public class AmfxFormatter implements IProtocolFormatter
  {
  /**
   * Returned by getWriter only for exactly Message.class; a subclass does not pass the == test.
   */
  private static final ITypeWriter MESSAGE_WRITER = new ITypeWriter()
    {
    public void write( Object object, IProtocolFormatter output ) throws IOException
      {
      AmfxFormatter formatter = (AmfxFormatter) output;
      Message message = (Message) object;
      message.setFormatter( output );
      formatter.beginWriteMessage( message );

      for( Header header : message.getHeaders() )
        {
        // The name goes through escape, so a null name becomes an empty attribute.
        formatter.xml.append( "<header name=\"" ).append( escape( header.getName() ) ).append( "\" mustUnderstand=\"" ).append( header.getMustUnderstand() ).append( "\">" );
        MessageWriter.writeObject( header.getValue(), output );
        formatter.xml.append( "</header>" );
        }

      for( Body body : message.getResponseBodies() )
        {
        // Null URIs become empty attributes through escape.
        formatter.xml.append( "<body targetURI=\"" ).append( escape( body.getTargetURI() ) ).append( "\" responseURI=\"" ).append( escape( body.getResponseURI() ) ).append( "\">" );

        try
          {
          // a V3 message is written whole: its body holder's writer caches and replays the result alone
          if( body.getResponseObject() instanceof V3Message )
            MessageWriter.writeObject( body.getResponseObject(), output );
          else
            Cache.writeAndSave( body.getResponseObject(), output );
          }
        catch( Exception e )
          {
          // IOExceptions pass through unchanged; any other exception is wrapped, so write keeps
          // its IOException-only signature.
          throw e instanceof IOException ? (IOException) e : new IOException( e );
          }

        formatter.xml.append( "</body>" );
        }

      // Closes the root element after every header and body.
      formatter.endWriteMessage();
      }

    public boolean isReferenceableType()
      {
      return false;
      }
    };

  /**
   * An object being written: the text around it, its class name and its member names.
   */
  private static class ObjectFrame
    {
    /**
     * The builder that was current when the object began; it is restored when the object ends.
     */
    StringBuilder outer;
    /**
     * Null for anonymous objects, which then get no type attribute.
     */
    String className;
    /**
     * Member names in writeFieldName order; they pair by position with the values written after
     * each name.
     */
    List<String> traits = new ArrayList<String>();
    }

  /**
   * The builder being appended to; while objects are open it is the innermost object's value
   * buffer, not the document.
   */
  private StringBuilder xml = new StringBuilder();
  private Stack<ObjectFrame> objects = new Stack<ObjectFrame>();
  /**
   * Only array and object ids are used, since strings are never referenced here.
   */
  private ReferenceCache referenceCache = new ReferenceCache();
  private ObjectSerializer objectSerializer = new ObjectSerializer();
  private HashMap<Class, ITypeWriter> cachedWriters = new HashMap<Class, ITypeWriter>();
  /**
   * An offset into whichever builder is current at beginSelectCacheObject, so the matching
   * endSelectCacheObject must run at the same object nesting depth.
   */
  private int cacheMark;

  protected String getRootName()
    {
    // Used for the root element and for the error text; a subclass can rename the root.
    return "amfx";
    }

  public void beginSelectCacheObject()
    {
    cacheMark = xml.length();
    }

  public Object endSelectCacheObject()
    {
    return xml.substring( cacheMark );
    }

  public void writeCachedObject( Object object )
    {
    // Appends text captured by endSelectCacheObject as it is; the cast fails for anything but a
    // String.
    xml.append( (String) object );
    }

  public ITypeWriter getWriter( Class type )
    {
    return type == Message.class ? MESSAGE_WRITER : null;
    }

  public ReferenceCache getReferenceCache()
    {
    return referenceCache;
    }

  public void resetReferenceCache()
    {
    referenceCache.reset();
    }

  public void beginWriteMessage( Message message )
    {
    // The version attribute comes from the message itself, since writeMessageVersion does nothing
    // here.
    xml.append( '<' ).append( getRootName() ).append( " ver=\"" ).append( message.getVersion() ).append( "\">" );
    }

  public void endWriteMessage()
    {
    xml.append( "</" ).append( getRootName() ).append( '>' );
    }

  public void writeMessageVersion( float version )
    {
    }

  public void beginWriteBodyContent()
    {
    }

  public void endWriteBodyContent()
    {
    }

  public void beginWriteArray( int size )
    {
    // Arrays need no buffering: they have no traits block and their length is known up front.
    xml.append( "<array length=\"" ).append( size ).append( "\">" );
    }

  public void endWriteArray()
    {
    xml.append( "</array>" );
    }

  public void writeBoolean( boolean value )
    {
    xml.append( value ? "<true/>" : "<false/>" );
    }

  public void beginWriteObjectMap( int size )
    {
    // An object map becomes an anonymous object; the size is not used.
    beginWriteNamedObject( null, size );
    }

  public void endWriteObjectMap()
    {
    endWriteNamedObject();
    }

  public void beginWriteObject()
    {
    beginWriteNamedObject( null, 0 );
    }

  public void endWriteObject()
    {
    endWriteNamedObject();
    }

  /**
   * The members' values are collected apart, so the traits can be written before them.
   */
  public void beginWriteNamedObject( String className, int memberCount )
    {
    // For class T with a=1 and b="x": this frame is pushed and a fresh builder started. Next come
    // name a, then <int>1</int>, then name b, then <string>x</string>. The end then emits <object
    // type="T"><traits><string>a</string><string>b</string></traits><int>1</int><string>x</string></object>.
    ObjectFrame frame = new ObjectFrame();
    frame.outer = xml;
    frame.className = className;
    objects.push( frame );
    xml = new StringBuilder();
    }

  public void endWriteNamedObject()
    {
    // Ends must pair with begins; Stack.pop on an empty stack throws EmptyStackException.
    ObjectFrame frame = objects.pop();
    // The values collected since the matching begin, including nested objects already closed into
    // it.
    StringBuilder values = xml;
    xml = frame.outer;
    xml.append( "<object" );

    if( frame.className != null )
      xml.append( " type=\"" ).append( escape( frame.className ) ).append( '"' );

    xml.append( "><traits>" );

    // Trait names are escaped here rather than when they are recorded.
    for( String name : frame.traits )
      xml.append( "<string>" ).append( escape( name ) ).append( "</string>" );

    xml.append( "</traits>" ).append( values ).append( "</object>" );
    }

  public void writeFieldName( String fieldName )
    {
    // Only valid inside an open object; peek on an empty stack throws EmptyStackException.
    objects.peek().traits.add( fieldName );
    }

  public void beginWriteFieldValue()
    {
    }

  public void endWriteFieldValue()
    {
    }

  public void writeArrayReference( int referenceId )
    {
    // Arrays and objects share one reference table, so both use the ref element.
    writeObjectReference( referenceId );
    }

  public void writeObjectReference( int referenceId )
    {
    xml.append( "<ref id=\"" ).append( referenceId ).append( "\"/>" );
    }

  /**
   * Strings are always written in full here, so no string reference is ever asked for.
   */
  public void writeStringReference( int referenceId ) throws IOException
    {
    throw new IOException( "string references are not written in " + getRootName() );
    }

  public void writeReference( short reference )
    {
    // The short id is widened and written as an ordinary ref.
    writeObjectReference( reference );
    }

  public void writeString( String value )
    {
    // A null value becomes an empty string element, since escape maps null to the empty string.
    xml.append( "<string>" ).append( escape( value ) ).append( "</string>" );
    }

  public void writeXML( Document document ) throws IOException
    {
    // The document's text is escaped, so it sits in the xml element as character data rather than
    // as child elements.
    xml.append( "<xml>" ).append( escape( WriterUtils.toXMLString( document ) ) ).append( "</xml>" );
    }

  public void writeNull()
    {
    xml.append( "<null/>" );
    }

  /**
   * Whole numbers within AMF3's 29-bit integer range are written as int, the rest as double.
   */
  public void writeNumber( double number )
    {
    // 3.0 gives <int>3</int> and 2.5 gives a double. -0.0 is whole and in range, but its bits
    // differ from 0.0, so it stays a double and keeps its sign. 268435456 (2^28) is out of range,
    // and NaN fails the rint equality, so both become doubles, written in Double.toString form
    // such as 1.0E30.
    if( number == Math.rint( number ) && number >= -( 1 << 28 ) && number < ( 1 << 28 ) && Double.doubleToLongBits( number ) != Double.doubleToLongBits( -0.0 ) )
      xml.append( "<int>" ).append( (int) number ).append( "</int>" );
    else
      xml.append( "<double>" ).append( number ).append( "</double>" );
    }

  public void writeDate( long time )
    {
    // Plain milliseconds as decimal text.
    xml.append( "<date>" ).append( time ).append( "</date>" );
    }

  /**
   * The envelope is carried by elements, so raw binary writes have nothing to do.
   */
  public void directWriteBoolean( boolean value )
    {
    }

  public void directWriteInt( int value )
    {
    }

  public void directWriteShort( int value )
    {
    }

  public void directWriteString( String value )
    {
    }

  public byte[] getBytes()
    {
    // This is a complete document only once every object is closed, because while one is open xml
    // holds just that object's values; no XML declaration is prepended.
    return xml.toString().getBytes( StandardCharsets.UTF_8 );
    }

  public void cleanup()
    {
    }

  public String getContentType()
    {
    return "application/xml";
    }

  public IObjectSerializer getObjectSerializer()
    {
    return objectSerializer;
    }

  public void addCachedWriter( Class clazz, ITypeWriter writer )
    {
    cachedWriters.put( clazz, writer );
    }

  public ITypeWriter getCachedWriter( Class clazz )
    {
    return cachedWriters.get( clazz );
    }

  public boolean hasCachedWriter( Class clazz )
    {
    return cachedWriters.containsKey( clazz );
    }

  private static String escape( String text )
    {
    // Null yields the empty string rather than failing.
    if( text == null )
      return "";

    StringBuilder result = new StringBuilder( text.length() );

    for( char c : text.toCharArray() )
      {
      switch( c )
        {
        case '&': result.append( "&amp;" ); break;
        case '<': result.append( "&lt;" ); break;
        case '>': result.append( "&gt;" ); break;
        case '"': result.append( "&quot;" ); break;
        // Carriage return goes out as a character reference because XML parsers turn a literal CR
        // into a line feed.
        case '\r': result.append( "&#13;" ); break;
        // Apostrophes and all other characters are left as they are; every attribute written here
        // is double-quoted.
        default: result.append( c );
        }
      }

    return result.toString();
    }
  }
