/*
 * Decodes an AMF3 object header and takes one of three paths. It returns an earlier object, or
 * unwraps one of two supported externalizable types, or builds an AnonymousObject from sealed then
 * dynamic members. That object is wrapped in a NamedObject when a class name is sent. Inline
 * traits go into the context's class info table, and new objects into its reference table, before
 * their contents are read.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import welmeto.types.IAdaptingType;

/**
 * AMF3 object: an object reference, or traits (by reference or inline) followed by the members
 */
public class V3ObjectReader implements ITypeReader
{
  private static final String ARRAY_COLLECTION = "flex.messaging.io.ArrayCollection";
  private static final String OBJECT_PROXY = "flex.messaging.io.ObjectProxy";

  public IAdaptingType read( DataInputStream stream, ParseContext context ) throws IOException
  {
    int ref = ReaderUtils.readVarInteger( stream );

    // Low bit clear means ref >> 1 indexes an earlier object, so 6 gives index 3.
    if( ( ref & 1 ) == 0 )
      return context.getReference( ref >> 1 );

    ClassInfo info;

    if( ( ref & 2 ) == 0 )
      info = (ClassInfo) context.getClassInfoReference( ref >> 2 );
    else
    {
      info = new ClassInfo();
      info.externalizable = ( ref & 4 ) != 0;
      info.dynamic = ( ref & 8 ) != 0;
      info.className = ReaderUtils.readString( stream, context );
      // The remaining bits count the sealed members. Header 0x23 means inline object and inline
      // traits, neither externalizable nor dynamic, with two members.
      info.members = new String[ ref >> 4 ];

      for( int i = 0; i < info.members.length; i++ )
        info.members[ i ] = ReaderUtils.readString( stream, context );

      context.addClassInfoReference( info );
    }

    if( info.externalizable )
    {
      // Their payload is simply the next value, which is returned in place of the collection or
      // proxy.
      if( !info.className.equals( ARRAY_COLLECTION ) && !info.className.equals( OBJECT_PROXY ) )
        throw new IOException( "unsupported externalizable type - " + info.className );

      // the collection or proxy takes its own slot in the reference table, ahead of the value it carries
      AdaptingTypeWrapper wrapper = new AdaptingTypeWrapper();
      context.addReference( wrapper );
      IAdaptingType value = MessageDataReader.readData( stream, context );
      wrapper.setType( value );
      return value;
    }

    HashMap properties = new HashMap();
    AnonymousObject anonymousObject = new AnonymousObject( properties );
    // The NamedObject wraps the same map, so members put in below are visible through either
    // result.
    IAdaptingType result = info.className.length() == 0 ? anonymousObject : new NamedObject( info.className, anonymousObject );

    // registered before the members are read, so that members can refer back to it
    context.addReference( result );

    for( int i = 0; i < info.members.length; i++ )
      properties.put( info.members[ i ], MessageDataReader.readData( stream, context ) );

    if( info.dynamic )
    {
      // Dynamic members end at the first empty name.
      for( String name = ReaderUtils.readString( stream, context ); name.length() != 0; name = ReaderUtils.readString( stream, context ) )
        properties.put( name, MessageDataReader.readData( stream, context ) );
    }

    return result;
  }

  private static class ClassInfo
  {
    String className;
    boolean externalizable;
    boolean dynamic;
    String[] members;
  }
}
