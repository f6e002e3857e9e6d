package welmeto.writer.amf;

import java.io.IOException;

import org.w3c.dom.Document;

import welmeto.writer.V3ReferenceCache;
import welmeto.writer.WriterUtils;

/**
 * Writes AMF3 values. The packet envelope stays AMF0: version 3, header values in AMF3 as the
 * reader reads them, and each body's content behind the AMF0 switch-to-AMF3 marker. Objects are
 * written with dynamic traits, which are sent once per class name and referenced afterwards.
 */
public class AmfV3Formatter extends AMFFormatter
{
  public AmfV3Formatter()
  {
    referenceCache = new V3ReferenceCache();
  }

  @Override
  public void writeMessageVersion( float version ) throws IOException
  {
    stream.writeShort( 3 );
  }

  @Override
  public void beginWriteBodyContent() throws IOException
  {
    super.beginWriteBodyContent();
    stream.writeByte( 17 );
  }

  @Override
  public void beginWriteArray( int size ) throws IOException
  {
    stream.writeByte( 9 );
    WriterUtils.writeVarInt( ( size << 1 ) | 1, stream );
    writeStringBody( "" );
  }

  @Override
  public void writeBoolean( boolean value ) throws IOException
  {
    stream.writeByte( value ? 3 : 2 );
  }

  @Override
  public void beginWriteObjectMap( int size ) throws IOException
  {
    beginWriteNamedObject( "", size );
  }

  @Override
  public void beginWriteObject() throws IOException
  {
    beginWriteNamedObject( "", 0 );
  }

  @Override
  public void beginWriteNamedObject( String className, int memberCount ) throws IOException
  {
    V3ReferenceCache cache = (V3ReferenceCache) referenceCache;
    stream.writeByte( 10 );

    if( cache.hasTraits( className ) )
    {
      WriterUtils.writeVarInt( ( cache.getTraitsId( className ) << 2 ) | 1, stream );
    }
    else
    {
      // inline traits, not externalizable, dynamic, no sealed members
      WriterUtils.writeVarInt( 0x0B, stream );
      writeStringBody( className );
      cache.addToTraitsCache( className );
    }
  }

  @Override
  public void endWriteObjectMap() throws IOException
  {
    writeStringBody( "" );
  }

  @Override
  public void endWriteObject() throws IOException
  {
    writeStringBody( "" );
  }

  @Override
  public void endWriteNamedObject() throws IOException
  {
    writeStringBody( "" );
  }

  @Override
  public void writeFieldName( String fieldName ) throws IOException
  {
    writeStringBody( fieldName );
  }

  @Override
  public void writeArrayReference( int referenceId ) throws IOException
  {
    stream.writeByte( 9 );
    WriterUtils.writeVarInt( referenceId << 1, stream );
  }

  @Override
  public void writeObjectReference( int referenceId ) throws IOException
  {
    stream.writeByte( 10 );
    WriterUtils.writeVarInt( referenceId << 1, stream );
  }

  @Override
  public void writeStringReference( int referenceId ) throws IOException
  {
    stream.writeByte( 6 );
    WriterUtils.writeVarInt( referenceId << 1, stream );
  }

  @Override
  public void writeReference( short reference ) throws IOException
  {
    writeObjectReference( reference );
  }

  @Override
  public void writeString( String value ) throws IOException
  {
    stream.writeByte( 6 );
    writeStringBody( value );
  }

  /**
   * XML takes a slot in the reader's object table.
   */
  @Override
  public void writeXML( Document document ) throws IOException
  {
    byte[] bytes = WriterUtils.toXMLString( document ).getBytes( "UTF-8" );
    stream.writeByte( 11 );
    WriterUtils.writeVarInt( ( bytes.length << 1 ) | 1, stream );
    stream.write( bytes );
    referenceCache.addObject( new Object() );
  }

  @Override
  public void writeNull() throws IOException
  {
    stream.writeByte( 1 );
  }

  /**
   * Whole numbers that fit 29 bits go out as AMF3 integers, the rest as doubles.
   */
  @Override
  public void writeNumber( double number ) throws IOException
  {
    if( number == Math.rint( number ) && number >= -0x10000000 && number < 0x10000000 && !( number == 0 && 1 / number < 0 ) )
    {
      stream.writeByte( 4 );
      WriterUtils.writeVarInt( (int) number, stream );
    }
    else
    {
      stream.writeByte( 5 );
      stream.writeDouble( number );
    }
  }

  /**
   * A date takes a slot in the reader's object table.
   */
  @Override
  public void writeDate( long time ) throws IOException
  {
    stream.writeByte( 8 );
    WriterUtils.writeVarInt( 1, stream );
    stream.writeDouble( time );
    referenceCache.addObject( new Object() );
  }

  /**
   * An AMF3 string without its marker: empty, a reference to a string already sent, or inline.
   */
  private void writeStringBody( String value ) throws IOException
  {
    V3ReferenceCache cache = (V3ReferenceCache) referenceCache;
    int id = cache.getStringId( value );

    if( value.length() == 0 )
    {
      WriterUtils.writeVarInt( 1, stream );
    }
    else if( id != -1 )
    {
      WriterUtils.writeVarInt( id << 1, stream );
    }
    else
    {
      byte[] bytes = value.getBytes( "UTF-8" );
      WriterUtils.writeVarInt( ( bytes.length << 1 ) | 1, stream );
      stream.write( bytes );
      cache.addString( value );
    }
  }
}
