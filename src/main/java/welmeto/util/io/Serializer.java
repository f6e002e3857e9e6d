/*
 * Converts objects to bytes and back for the AMF0, AMF3, WOLF, JSON and AMFX codes of ISerializer.
 * Writing picks a formatter class by code, lets MessageWriter write the object into it, and then
 * takes the formatter's bytes. Reading wraps the array in a data stream and hands it to the reader
 * for that code. Both static paths end by calling ThreadContext.cleanup, whether they succeed or
 * throw, and the instance methods fix the code to AMF3.
 */
package welmeto.util.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xml.sax.SAXException;

import welmeto.message.Message;
import welmeto.protocols.jsonrpc.JsonRequestParser;
import welmeto.protocols.jsonrpc.JsonTextReader;
import welmeto.protocols.wolf.RequestParser;
import welmeto.reader.MessageDataReader;
import welmeto.types.IAdaptingType;
import welmeto.util.ObjectFactories;
import welmeto.util.ThreadContext;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.writer.IProtocolFormatter;
import welmeto.writer.MessageWriter;

public class Serializer implements ISerializer
 {
  /**
   * The content type is fixed, matching the AMF3 code that the instance methods use.
   */
  public String getContentType()
   {
    return "application/x-amf";
   }

  public byte[] toBytes( Object source ) throws Exception
   {
    return toBytes( source, ISerializer.AMF3 );
   }

  /**
   * An unknown code, for example 5, throws IllegalArgumentException before anything is written.
   */
  public static byte[] toBytes( Object source, int type ) throws Exception
   {
    IProtocolFormatter formatter;
    switch( type )
     {
      case ISerializer.AMF0:
        formatter = (IProtocolFormatter) ObjectFactories.createServiceObject( "welmeto.writer.amf.AMFFormatter" );
        break;

      case ISerializer.AMF3:
        formatter = (IProtocolFormatter) ObjectFactories.createServiceObject( "welmeto.writer.amf.AmfV3Formatter" );
        break;

      case ISerializer.WOLF:
        formatter = (IProtocolFormatter) ObjectFactories.createServiceObject( "welmeto.writer.wolf.WOLFFormatter" );
        break;

      case ISerializer.JSON:
        formatter = (IProtocolFormatter) ObjectFactories.createServiceObject( "welmeto.writer.jsonrpc.JsonRPCFormatter" );
        break;
        
      case ISerializer.AMFX:
          formatter = (IProtocolFormatter) ObjectFactories.createServiceObject( "welmeto.writer.amfx.AmfxFormatter" );
          break;

      default:
       throw new IllegalArgumentException( "invalid serializer type - " + type );
     }

    byte[] result;

    try
     {
      // The formatter collects the output, so its bytes are read only after writeObject returns;
      // formatter cleanup runs only when both steps succeed.
      MessageWriter.writeObject( source, formatter );
      result = formatter.getBytes();

      formatter.cleanup();
     }
    catch( Exception e )
     {
      throw e;
     }
    finally
     {
      // Runs on success and on failure alike.
      ThreadContext.cleanup();
     }

    return result;
   }

  public Object fromBytes( byte[] source ) throws Exception
   {
    return fromBytes( source, ISerializer.AMF3, false );
   }

  /**
   * With noAdapt set, the reader's IAdaptingType is returned as is instead of calling
   * defaultAdapt; the WOLF branch ignores the flag. AMFX (4) has no case here, so it reaches the
   * default and throws IllegalArgumentException.
   */
  public static Object fromBytes( byte[] source, int type, boolean noAdapt ) throws IOException
   {
    Object result;
    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( source );
    DataInputStream dataInputStream = new DataInputStream( byteArrayInputStream );
    
    try {
            
    switch( type )
     {
      case ISerializer.AMF0:
      case ISerializer.AMF3:
       {
        // AMF3 maps to reader version 3 and AMF0 to version 0; only these two codes reach this
        // branch.
        int amfVersion = 0;
        
        if(type == ISerializer.AMF3)
          amfVersion = 3;
        else if(type == ISerializer.AMF0)
          amfVersion = 0;
        
        IAdaptingType data = MessageDataReader.readData( dataInputStream, amfVersion );
        if( noAdapt )
         result = data;
        else
          result = data.defaultAdapt();
       }
      break;

      case ISerializer.WOLF:
       {
        RequestParser parser = RequestParser.instance();
        Message amfMessage;

        try
         {
          amfMessage = parser.parseRequestWithSAX( dataInputStream );
         }
        catch( SAXException e )
         {
          if( Log.isLogging( ILoggingConstants.ERROR ) )
           Log.log( ILoggingConstants.ERROR, "Unable to parse WOLF message" );

          if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
           Log.log( ILoggingConstants.EXCEPTION, "Unable to parse WOLF message", e );

          throw new IOException( "Unable to parse WOLF message", e );
         }

        // The result is the request body data of the parsed message, not the message itself.
        result = amfMessage.getRequestBodyData();
       }
      break;

      case ISerializer.JSON:
       {
        // The bytes are decoded as UTF-8 before JSON parsing.
        InputStreamReader streamReader = new InputStreamReader( dataInputStream, "UTF8" );
        JsonTextReader jReader = null;
        try
         {
          // Any failure in construction or the first read() becomes an IOException; readJSON is
          // handed the reader after this first read().
          jReader = new JsonTextReader( streamReader );
          jReader.read();
         }
        catch( Exception e )
         {
          throw new IOException( e );
         }

        IAdaptingType obj = JsonRequestParser.readJSON( jReader );
        streamReader.close();
        if( noAdapt )
         result = obj;
        else
         result = obj.defaultAdapt();
       }
      break;

      default:
       throw new IllegalArgumentException( "Unknown type - " + type );
     }
    }
    finally{
    	 // Errors from closing or cleanup are swallowed, so they never replace the result or an
    	 // exception already thrown; if close throws, cleanup is skipped.
    	 try
         {
          dataInputStream.close();
          ThreadContext.cleanup();
         }
        catch( Throwable ex ){}
    
    }
    
    return result;
   }
 }
