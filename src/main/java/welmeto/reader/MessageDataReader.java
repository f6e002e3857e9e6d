/*
 * Decodes a binary message from a stream: a version, a counted list of headers (name,
 * must-understand flag, skipped length, value), then a counted list of bodies (target URI,
 * response URI, length, value). Each value starts with a type code that picks an ITypeReader from
 * a per-version table, and that reader consumes the value's bytes. Headers share one ParseContext
 * so their back-references resolve against each other. Each body gets its own version-0 context.
 * The static readData overloads are also callable on their own by readers that decode nested
 * values.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import welmeto.IORBConstants;
import welmeto.exceptions.AdaptingException;
import welmeto.message.Body;
import welmeto.message.Header;
import welmeto.message.Message;
import welmeto.types.IAdaptingType;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class MessageDataReader implements IORBConstants, ILoggingConstants
{
  /**
   * Maps a version-0 type code to its reader. Code 4 is never filled and code 14 is set to null,
   * so getReader rejects both with an IOException. Code 17 passes the value to V3Reader.
   */
  private static ITypeReader[] V1READERS = new ITypeReader[ 18 ];
  static
  {
    V1READERS[ 0 ]  = new NumberReader();
    V1READERS[ 1 ]  = new BooleanReader();
    V1READERS[ 2 ]  = new UTFStringReader();
    V1READERS[ 3 ]  = new AnonymousObjectReader();
    V1READERS[ 5 ]  = new NullReader();
    V1READERS[ 7 ]  = new PointerReader();
    V1READERS[ 8 ]  = new BoundPropertyBagReader();
    V1READERS[ 9 ]  = new NotAReader();
    V1READERS[ 6 ]  = new UndefinedTypeReader();
    V1READERS[ 10 ] = new ArrayReader();
    V1READERS[ 11 ] = new DateReader();
    V1READERS[ 12 ] = new LongUTFStringReader();
    V1READERS[ 13 ] = new RemoteReferenceReader();
    V1READERS[ 14 ] = null;
    V1READERS[ 15 ] = new XmlReader();
    V1READERS[ 16 ] = new NamedObjectReader();
    V1READERS[ 17 ] = new V3Reader();
  }

  /**
   * Type-code table for version-3 values. Codes 2 and 3 carry the boolean in the code itself, so
   * those readers consume no payload. Codes 7 and 11 both go to a V3XmlReader. Codes 13 to 16 are
   * null and are rejected.
   */
  private static ITypeReader[] V3READERS = new ITypeReader[ 18 ];
  static
  {
    V3READERS[ 0 ] = new UndefinedTypeReader();
    V3READERS[ 1 ] = new NullReader();
    V3READERS[ 2 ] = new BooleanReader(false);
    V3READERS[ 3 ] = new BooleanReader(true);
    V3READERS[ 4 ] = new IntegerReader();
    V3READERS[ 5 ] = new NumberReader();
    V3READERS[ 6 ] = new V3StringReader();
    V3READERS[ 7 ] = new V3XmlReader();
    V3READERS[ 8 ] = new V3DateReader();
    V3READERS[ 9 ] = new V3ArrayReader();
    V3READERS[ 10 ] = new V3ObjectReader();
    V3READERS[ 11 ] = new V3XmlReader();
    V3READERS[ 12 ] = new V3ByteArrayReader();
    V3READERS[ 17 ] = new V3DictionaryReader();
  }

  /**
   * Indexed by message version. Only 0 and 3 have tables, so getReaders throws for versions 1, 2
   * and anything from 4 up.
   */
  private static ITypeReader[][] READERS = new ITypeReader[ 4 ][];
  static
  {
    READERS[ 0 ] = V1READERS;
    READERS[ 1 ] = null;
    READERS[ 2 ] = null;
    READERS[ 3 ] = V3READERS;
  }
  public MessageDataReader()
  {
  }

  public Message readMessage( InputStream b )
                         throws Exception
  {
    DataInputStream d = new DataInputStream( b );
    // Read as an unsigned short, so any value from 0 to 65535 gets through here. The version is
    // checked only when a header value is decoded, which means a message with zero headers is
    // never rejected for its version.
    int version = d.readUnsignedShort();
    if( Log.isLogging( ILoggingConstants.DEBUG ) )
      Log.log( ILoggingConstants.DEBUG, "version - " + version );
    int totalHeaders = d.readUnsignedShort();
    Header[] headers = new Header[ totalHeaders ];
    // One context serves all headers, so a pointer in a later header can refer to a value
    // registered while reading an earlier one.
    ParseContext context = new ParseContext( version );

    for( int i = 0; i < totalHeaders; i++ )
      headers[ i ] = readHeader( d, context );

    int totalBodies = d.readUnsignedShort();
    if( Log.isLogging( ILoggingConstants.DEBUG ) )
      Log.log( ILoggingConstants.DEBUG, "totalBodies - " + totalBodies );
    Body[] bodies = new Body[ totalBodies ];
    // Bodies go through readData(d), which always uses the version-0 table and a new context,
    // whatever version the message declared.
    for( int i = 0; i < totalBodies; i++ )
      bodies[ i ] = readBodyPart( d );

    return new Message( version, headers, bodies );
  }

  private Header readHeader( DataInputStream d, ParseContext context )
                     throws IOException
  {
    // DataInputStream.readUTF expects a 2-byte length followed by modified UTF-8.
    String name = d.readUTF();
    boolean mustBeUnderstood = d.readBoolean();
    // header length is read and skipped
    ReaderUtils.readInteger( d );

    IAdaptingType data = readData( d, context );
    return new Header( name, mustBeUnderstood, data );
  }

  private Body readBodyPart( DataInputStream d )
                      throws IOException, AdaptingException
  {
    String targetURI = d.readUTF();
    String responseURI = d.readUTF();
    // The length is stored on the Body as read. The body value is then decoded by its own type
    // reader, not limited to len bytes.
    int len = d.readInt();
    IAdaptingType data = readData( d );
    return new Body( targetURI, responseURI, len, data );
  }

  public static IAdaptingType readData( DataInputStream b )
                               throws IOException
  {
    // Each call starts an empty context, so pointers in this value cannot reach objects from any
    // other call.
    return readData( b, new ParseContext( 0 ), V1READERS );
  }

  public static IAdaptingType readData( DataInputStream b, int version )
                               throws IOException
  {
    return readData( b, new ParseContext( version ), getReaders( version ) );
  }

  public static IAdaptingType readData( DataInputStream b, ParseContext context )
                               throws IOException
  {
    return readData( b, context, getReaders( context.getVersion() ) );
  }

  public static IAdaptingType readData( DataInputStream b, ParseContext context, ITypeReader[] readers  )
                               throws IOException
  {
    // The byte is signed, so codes 0x80 to 0xFF arrive negative. For example 0xFF becomes -1 and
    // getReader fails with "unknown data type - -1".
    byte type = b.readByte();
    if( Log.isLogging( ILoggingConstants.DEBUG ) )
      Log.log( ILoggingConstants.DEBUG, "data type - " + type + " version - " + context.getVersion() );
    return getReader( readers, type ).read( b, context );
  }
  /**
   * For callers that have already consumed the type code; no type byte is read here.
   */
  public static IAdaptingType readData( int type, DataInputStream b, ParseContext context )
                               throws IOException
  {
    return readData( type, b, context, getReaders( context.getVersion() ) );
  }
  public static IAdaptingType readData( int type, DataInputStream b, ParseContext context, ITypeReader[] readers  )
                               throws IOException
  {
    return getReader( readers, type ).read( b, context );
  }

  private static ITypeReader[] getReaders( int version ) throws IOException
  {
    // With a 4-entry table, version 3 passes, version 2 fails on the null slot, and version 4
    // fails the length test.
    if( version < 0 || version >= READERS.length || READERS[ version ] == null )
      throw new IOException( "unsupported message version - " + version );

    return READERS[ version ];
  }

  private static ITypeReader getReader( ITypeReader[] readers, int type ) throws IOException
  {
    // Covers a null table, a negative or too-large code and an empty slot alike, so every bad code
    // surfaces as an IOException rather than a runtime exception.
    if( readers == null || type < 0 || type >= readers.length || readers[ type ] == null )
      throw new IOException( "unknown data type - " + type );

    return readers[ type ];
  }
}
