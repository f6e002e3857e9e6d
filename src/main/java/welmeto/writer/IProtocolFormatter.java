package welmeto.writer;

import java.io.IOException;

import org.w3c.dom.Document;

import welmeto.message.Message;

/**
 * Turns the calls of the type writers into the bytes or text of one protocol.
 */
public interface IProtocolFormatter
{
  void beginSelectCacheObject() throws IOException;

  Object endSelectCacheObject() throws IOException;

  void writeCachedObject( Object object ) throws Exception;

  ITypeWriter getWriter( Class type );

  ReferenceCache getReferenceCache();

  void resetReferenceCache();

  void beginWriteMessage( Message message ) throws IOException;

  void endWriteMessage() throws IOException;

  void writeMessageVersion( float version ) throws IOException;

  void beginWriteBodyContent() throws IOException;

  void endWriteBodyContent() throws IOException;

  void beginWriteArray( int size ) throws IOException;

  void endWriteArray() throws IOException;

  void writeBoolean( boolean value ) throws IOException;

  void beginWriteObjectMap( int size ) throws IOException;

  void endWriteObjectMap() throws IOException;

  void beginWriteObject() throws IOException;

  void endWriteObject() throws IOException;

  void beginWriteNamedObject( String className, int memberCount ) throws IOException;

  void endWriteNamedObject() throws IOException;

  void writeFieldName( String fieldName ) throws IOException;

  void beginWriteFieldValue() throws IOException;

  void endWriteFieldValue() throws IOException;

  void writeArrayReference( int referenceId ) throws IOException;

  void writeObjectReference( int referenceId ) throws IOException;

  void writeStringReference( int referenceId ) throws IOException;

  void writeReference( short reference ) throws IOException;

  void writeString( String value ) throws IOException;

  void writeXML( Document document ) throws IOException;

  void writeNull() throws IOException;

  void writeNumber( double number ) throws IOException;

  void writeDate( long time ) throws IOException;

  void directWriteBoolean( boolean value ) throws IOException;

  void directWriteInt( int value ) throws IOException;

  void directWriteShort( int value ) throws IOException;

  void directWriteString( String value ) throws IOException;

  byte[] getBytes();

  void cleanup();

  String getContentType();

  IObjectSerializer getObjectSerializer();

  void addCachedWriter( Class clazz, ITypeWriter writer );

  ITypeWriter getCachedWriter( Class clazz );

  boolean hasCachedWriter( Class clazz );
}
