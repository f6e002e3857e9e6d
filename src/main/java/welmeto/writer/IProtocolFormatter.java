/*
 * Declares one wire format's writing steps. These are typed value writes, paired begin and end
 * calls for messages, bodies, arrays and objects, and reference writes by id. Raw direct writes
 * carry no type marker. Byte or text capture lets an already written value be replayed. Each
 * implementation keeps its own output, reference cache and per-class writer map, and MessageWriter
 * and the type writers drive it.
 */
package welmeto.writer;

import java.io.IOException;

import org.w3c.dom.Document;

import welmeto.message.Message;

/**
 * Writes values in one wire format; MessageWriter and the type writers drive it.
 */
public interface IProtocolFormatter
{
  /**
   * Marks the current output position. endSelectCacheObject returns what was written after it, and
   * writeCachedObject appends such a value back, so the value's type is whatever the formatter
   * chose.
   */
  public void beginSelectCacheObject();

  public Object endSelectCacheObject();

  public void writeCachedObject( Object object ) throws Exception;

  /**
   * A writer this format supplies for the type; the shown formats return null when they have none.
   */
  public ITypeWriter getWriter( Class typeID );

  public ReferenceCache getReferenceCache();

  public void resetReferenceCache();

  public void beginWriteMessage( Message message ) throws IOException;

  public void endWriteMessage() throws IOException;

  public void writeMessageVersion( float version ) throws IOException;

  public void beginWriteArray( int size ) throws IOException;

  public void endWriteArray() throws IOException;

  public void writeBoolean( boolean booleanValue ) throws IOException;

  public void beginWriteObjectMap( int size ) throws IOException;

  public void endWriteObject() throws IOException;

  public void writeArrayReference( int referenceId ) throws IOException;

  public void writeObjectReference( int referenceId ) throws IOException;

  public void writeStringReference( int referenceId ) throws IOException;

  public void writeString( String stringValue ) throws IOException;

  public void writeXML( Document document ) throws IOException;

  /**
   * Everything written so far, encoded for the wire.
   */
  public byte[] getBytes() throws IOException;

  public void cleanup() throws IOException;

  public String getContentType();

  public IObjectSerializer getObjectSerializer();

  public void addCachedWriter( Class clazz, ITypeWriter cachedWriter );

  public ITypeWriter getCachedWriter( Class clazz );

  public boolean hasCachedWriter( Class clazz );

  public void beginWriteBodyContent() throws IOException;

  public void endWriteBodyContent() throws IOException;

  public void beginWriteFieldValue() throws IOException;

  public void endWriteFieldValue() throws IOException;

  /**
   * The shown formats do not use memberCount: AMF0 ends objects with a terminator, and AMF3 and
   * AMFX write dynamic members.
   */
  public void beginWriteNamedObject( String className, int memberCount ) throws IOException;

  public void endWriteNamedObject() throws IOException;

  public void beginWriteObject() throws IOException;

  public void endWriteObjectMap() throws IOException;

  /**
   * Direct writes put raw values with no type marker, for envelope fields; a format without a
   * binary envelope may leave them empty.
   */
  public void directWriteBoolean( boolean boolValue ) throws IOException;

  public void directWriteInt( int value ) throws IOException;

  public void directWriteShort( int shortValue ) throws IOException;

  public void directWriteString( String string ) throws IOException;

  public void writeFieldName( String fieldName ) throws IOException;

  public void writeNull() throws IOException;

  public void writeNumber( double number ) throws IOException;

  public void writeReference( short reference ) throws IOException;

  public void writeDate( long time ) throws IOException;
}
