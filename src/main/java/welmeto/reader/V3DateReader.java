/*
 * Reads a date value, either as a back reference or as a double of milliseconds since the epoch,
 * wraps it as a DateType and registers it for later references.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;

import welmeto.types.IAdaptingType;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * Reads V3 encoded date
 */
public class V3DateReader implements ITypeReader
{
   /**
    * Reads a date value, either by reference or as milliseconds
    *
    * @return IAdaptingType
    */
   public IAdaptingType read( DataInputStream inputStream, ParseContext context ) throws IOException
   {
      int ref = 0;

      try
      {
         ref = ReaderUtils.readVarInteger( inputStream );
      }
      catch( Exception e )
      {
         if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
            Log.log( ILoggingConstants.EXCEPTION, e );

         throw e;
      }

      // A header with low bit 0 is a reference index held in its remaining bits.
      if( ( ref & 1 ) == 0 )
         return context.getReference( ref >> 1 );
      else
      {
         IAdaptingType adaptingType = null;

         try
         {
            // The double is truncated to whole milliseconds, so 1500.9 becomes 1500; Calendar only
            // carries the instant, so the time zone does not change it.
            double millis = ReaderUtils.readDouble( inputStream );

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis( (long) millis );

            adaptingType = new DateType( calendar.getTime() );
            context.addReference( adaptingType );
         }
         catch( Exception e )
         {
            if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
               Log.log( ILoggingConstants.EXCEPTION, e );

            throw e;
         }

         return adaptingType;
      }
   }
}
