package welmeto.writer;

import java.io.Externalizable;
import java.io.IOException;
import java.util.HashMap;

import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * This class knows how to serialize an object into AMF objectMap
 */
public class ObjectSerializer implements IObjectSerializer
{

  /**
   * Always throws. supportsExternalizable returns false, so ObjectWriter never routes
   * Externalizable objects here.
   */
  @Override
  public void writeExternalizableObject( String className, Externalizable externalizable, IProtocolFormatter output )
  {
    //this object supports externalizables only in AMF3
    throw new RuntimeException( "Externalizable objects are supported only in AMF3" );
  }

  @Override
  public boolean supportsExternalizable()
  {
    return false;
  }

  /**
   * True for a value whose runtime class is ignored; null values are still written. The header's
   * count and the fields written both follow this.
   */
  private static boolean isIgnored( Object value )
  {
    return value != null && MessageWriter.isIgnored( value.getClass().getName() );
  }

  /**
   * Writes a named-object header when className is non-null, otherwise an anonymous map header,
   * both sized by the count of entries written. Each entry follows, then the matching end call.
   */
  public void writeObject( String className, HashMap objectDescription, IProtocolFormatter output ) throws IOException
  {
    int size = objectDescription.size();

    for( Object value : objectDescription.values() )
      if( isIgnored( value ) )
        size--;

    if( className != null )
    {
      try
      {
        output.beginWriteNamedObject( className, size );
      }
      catch( Exception e )
      {
        if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
          Log.log( ILoggingConstants.EXCEPTION, e.getMessage() );

        throw e;
      }
    }
    else
    {
      try
      {
        output.beginWriteObjectMap( size );
      }
      catch( Exception e )
      {
        if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        {
          Log.log( ILoggingConstants.EXCEPTION, e.getMessage() );
        }

        throw e;
      }
    }

    for( Object fieldName : objectDescription.keySet() )
    {
      Object value = objectDescription.get( fieldName );

      // A value whose runtime class is ignored is skipped together with its field name.
      if( isIgnored( value ) )
        continue;

      if( Log.isLogging( ILoggingConstants.SERIALIZATION ) )
      {
        Log.log( ILoggingConstants.SERIALIZATION, "serializing property/field : " + fieldName );
        Log.log( ILoggingConstants.SERIALIZATION, "property/field value : " + value );
      }

      try
      {
        output.writeFieldName( fieldName.toString() );
        output.beginWriteFieldValue();
      }
      catch( Exception e )
      {
        if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        {
          Log.log( ILoggingConstants.EXCEPTION, e.getMessage() );
        }
      }

      // A failing field is logged and does not stop the remaining fields. The finally block always
      // closes the field value, keeping begin and end calls paired.
      try
      {
        MessageWriter.writeObject( value, output );
      }
      catch( Exception e )
      {
        if( Log.isLogging( ILoggingConstants.ERROR ) )
          Log.log( ILoggingConstants.ERROR, "unable to serialize object's field " + fieldName, e );
      }
      finally
      {
        try
        {
          output.endWriteFieldValue();
        }
        catch( Exception e )
        {
          if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
            Log.log( ILoggingConstants.EXCEPTION, e );
        }
      }
    }

    try
    {
      if( className != null )
      {
        output.endWriteNamedObject();
      }
      else
      {
        output.endWriteObjectMap();
      }
    }
    catch( Exception e )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
        Log.log( ILoggingConstants.EXCEPTION, e.getMessage() );
    }
  }
}
