/*
 * Reads a dictionary value into an AnonymousObject whose map keys are plain Java objects and whose
 * values stay unadapted.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import welmeto.types.IAdaptingType;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class V3DictionaryReader implements ITypeReader
{
   public IAdaptingType read( DataInputStream inputStream, ParseContext context ) throws IOException
   {
      int len = 0;

      try
      {
         len = ReaderUtils.readVarInteger( inputStream );

         // Low bit 0 means a back reference; otherwise the remaining bits give the entry count, so
         // 5 gives 2 entries.
         if( ( len & 1 ) == 0 )
         {
            if( Log.isLogging( ILoggingConstants.DEBUG ) )
               Log.log( ILoggingConstants.DEBUG, "reading object by reference" );

            return context.getReference( len >> 1 );
         }
      }
      catch( Exception e )
      {
         if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
            Log.log( ILoggingConstants.EXCEPTION, e );

         throw e;
      }

      // weak keys flag, not used
      inputStream.readBoolean();
      int count = len >> 1;

      int i = 0;

      // The object is registered before the entries are read, so entries pointing back to the
      // dictionary resolve; the map is attached only after the loop.
      AnonymousObject anonymousObject = new AnonymousObject();

      // create refs and own map
      HashMap map = new HashMap();

      // start creating other complex objects
      context.addReference( anonymousObject );

      // For each entry the key is read first and reduced by defaultAdapt, then the value is read;
      // a repeated key keeps the later value.
      for( ; i < count; i++ )
         map.put( MessageDataReader.readData( inputStream, context ).defaultAdapt(), MessageDataReader.readData( inputStream, context ) );

      anonymousObject.properties = map;

      return anonymousObject;
   }
}
