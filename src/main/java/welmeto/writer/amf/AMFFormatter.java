/*
 * Accumulates an AMF0 packet in memory through a DataOutputStream that writes straight into a byte
 * array, so the array's size is always the current offset, which cache selection relies on. The
 * reference cache is reset at each message and each body, so ids count from zero within one body's
 * content. Objects, typed objects and ECMA arrays share one terminator: an empty name, then the
 * end marker. Strict arrays carry a count and no terminator. AmfV3Formatter reuses these buffers,
 * the envelope and the reference field, and overrides the value writes.
 */
package welmeto.writer.amf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.w3c.dom.Document;

import welmeto.message.Message;
import welmeto.util.UTF8Util;
import welmeto.writer.IObjectSerializer;
import welmeto.writer.IProtocolFormatter;
import welmeto.writer.ITypeWriter;
import welmeto.writer.ObjectSerializer;
import welmeto.writer.ReferenceCache;
import welmeto.writer.WriterUtils;

/**
 * Writes AMF0: values with their type markers, and the packet envelope through the direct
 * methods. References count objects, typed objects, ECMA and strict arrays, as the reader does.
 */
public class AMFFormatter implements IProtocolFormatter
{
  /**
   * Holds every byte written; getBytes and the cache selection read from it.
   */
  protected ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
  /**
   * Has no buffer of its own, so after each write byteStream.size() is exactly the number of bytes
   * written.
   */
  protected DataOutputStream stream = new DataOutputStream( byteStream );
  /**
   * Set by each constructor; AmfV3Formatter replaces it with a V3ReferenceCache after this
   * constructor runs and casts it back in its own methods.
   */
  protected ReferenceCache referenceCache;
  /**
   * Writers registered per class for this formatter instance, kept apart from getWriter.
   */
  private HashMap<Class, ITypeWriter> cachedWriters = new HashMap<Class, ITypeWriter>();
  private ObjectSerializer objectSerializer = new ObjectSerializer();
  /**
   * Byte offset recorded by the last beginSelectCacheObject; it is 0 if that was never called.
   */
  private int beginSelectIndex;

  public AMFFormatter()
  {
    referenceCache = new ReferenceCache();
  }

  public void beginSelectCacheObject()
  {
    beginSelectIndex = byteStream.size();
  }

  /**
   * The bytes written since beginSelectCacheObject.
   */
  public Object endSelectCacheObject()
  {
    // toByteArray copies the whole buffer before the range is cut out, so each selection costs the
    // size of everything written so far.
    return Arrays.copyOfRange( byteStream.toByteArray(), beginSelectIndex, byteStream.size() );
  }

  public void writeCachedObject( Object object ) throws Exception
  {
    // Expects a byte array as returned by endSelectCacheObject; the bytes are appended unchanged.
    stream.write( (byte[]) object );
  }

  public ITypeWriter getWriter( Class type )
  {
    // AMF0 supplies no type writer of its own for any class.
    return null;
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
    // Reference ids restart at 0 for each message.
    resetReferenceCache();
  }

  public void endWriteMessage()
  {
  }

  public void writeMessageVersion( float version ) throws IOException
  {
    // An AMF0 packet: header values are written in AMF0, which the reader reads for version 0.
    stream.writeShort( 0 );
  }

  /**
   * The reader gives each body a fresh reference table.
   */
  public void beginWriteBodyContent() throws IOException
  {
    resetReferenceCache();
  }

  public void endWriteBodyContent()
  {
  }

  public void beginWriteArray( int size ) throws IOException
  {
    // Strict array: marker, then a 32-bit element count; endWriteArray writes nothing because the
    // count bounds the elements.
    stream.writeByte( 10 );
    stream.writeInt( size );
  }

  public void endWriteArray()
  {
  }

  public void writeBoolean( boolean value ) throws IOException
  {
    stream.writeByte( 1 );
    stream.writeBoolean( value );
  }

  public void beginWriteObjectMap( int size ) throws IOException
  {
    // ECMA array: marker and 32-bit count, then named entries closed by the same terminator as
    // objects.
    stream.writeByte( 8 );
    stream.writeInt( size );
  }

  public void endWriteObjectMap() throws IOException
  {
    writeObjectEnd();
  }

  public void beginWriteObject() throws IOException
  {
    stream.writeByte( 3 );
  }

  public void endWriteObject() throws IOException
  {
    writeObjectEnd();
  }

  public void beginWriteNamedObject( String className, int memberCount ) throws IOException
  {
    // Typed object: marker and class name; memberCount is not written because the end terminator
    // bounds the members.
    stream.writeByte( 16 );
    UTF8Util.writeUTF( stream, className );
  }

  public void endWriteNamedObject() throws IOException
  {
    writeObjectEnd();
  }

  public void writeFieldName( String fieldName ) throws IOException
  {
    // Field names carry no type marker and take the same form as the body of a short string.
    UTF8Util.writeUTF( stream, fieldName );
  }

  public void beginWriteFieldValue()
  {
  }

  public void endWriteFieldValue()
  {
  }

  public void writeArrayReference( int referenceId ) throws IOException
  {
    // AMF0 has one reference type, so array, object and string references all go through
    // writeReference.
    writeReference( (short) referenceId );
  }

  public void writeObjectReference( int referenceId ) throws IOException
  {
    writeReference( (short) referenceId );
  }

  public void writeStringReference( int referenceId ) throws IOException
  {
    writeReference( (short) referenceId );
  }

  public void writeReference( short reference ) throws IOException
  {
    stream.writeByte( 7 );
    // Reference marker, then the id as 16 bits.
    stream.writeShort( reference );
  }

  /**
   * Strings up to 65535 bytes in modified UTF-8 (as UTF8Util writes them) are written with a 16 bit
   * length, longer ones as long strings.
   */
  public void writeString( String value ) throws IOException
  {
    // A string of 70,000 ASCII characters measures 70,000 bytes, which is over the limit, so it
    // takes the long path with a 32-bit length; one of 65,535 still fits the short path.
    if( UTF8Util.getUTFLength( value ) <= 65535 )
    {
      stream.writeByte( 2 );
      UTF8Util.writeUTF( stream, value );
    }
    else
    {
      // The long path encodes with String.getBytes in standard UTF-8, not through UTF8Util.
      byte[] bytes = value.getBytes( "UTF-8" );
      stream.writeByte( 12 );
      stream.writeInt( bytes.length );
      stream.write( bytes );
    }
  }

  public void writeXML( Document document ) throws IOException
  {
    // The document is serialized to text and written with a 32-bit byte length, like a long
    // string.
    byte[] bytes = WriterUtils.toXMLString( document ).getBytes( "UTF-8" );
    stream.writeByte( 15 );
    stream.writeInt( bytes.length );
    stream.write( bytes );
  }

  public void writeNull() throws IOException
  {
    stream.writeByte( 5 );
  }

  public void writeNumber( double number ) throws IOException
  {
    stream.writeByte( 0 );
    // An 8-byte IEEE 754 double in big-endian order, as DataOutputStream writes it.
    stream.writeDouble( number );
  }

  /**
   * Milliseconds as a double, then a time zone offset of 0.
   */
  public void writeDate( long time ) throws IOException
  {
    stream.writeByte( 11 );
    // The long widens to a double exactly for magnitudes up to 2^53 milliseconds.
    stream.writeDouble( time );
    stream.writeShort( 0 );
  }

  public void directWriteBoolean( boolean value ) throws IOException
  {
    // Raw value with no type marker, for envelope fields such as counts and flags.
    stream.writeBoolean( value );
  }

  public void directWriteInt( int value ) throws IOException
  {
    stream.writeInt( value );
  }

  public void directWriteShort( int value ) throws IOException
  {
    stream.writeShort( value );
  }

  public void directWriteString( String value ) throws IOException
  {
    UTF8Util.writeUTF( stream, value );
  }

  public byte[] getBytes()
  {
    // A copy of everything written so far; the buffer is not cleared.
    return byteStream.toByteArray();
  }

  public void cleanup()
  {
    try
    {
      // Closing a ByteArrayOutputStream does not discard its bytes, so getBytes still works after
      // cleanup; a failing close is ignored.
      stream.close();
    }
    catch( IOException e )
    {
    }
  }

  public String getContentType()
  {
    return "application/x-amf";
  }

  public IObjectSerializer getObjectSerializer()
  {
    return objectSerializer;
  }

  public void addCachedWriter( Class clazz, ITypeWriter writer )
  {
    // A later call for the same class replaces the earlier writer.
    cachedWriters.put( clazz, writer );
  }

  public ITypeWriter getCachedWriter( Class clazz )
  {
    return cachedWriters.get( clazz );
  }

  public boolean hasCachedWriter( Class clazz )
  {
    // Uses containsKey, so a class registered with a null writer still counts as cached.
    return cachedWriters.containsKey( clazz );
  }

  private void writeObjectEnd() throws IOException
  {
    // An empty field name (a zero 16-bit length) followed by the object-end marker.
    stream.writeShort( 0 );
    stream.writeByte( 9 );
  }
}
