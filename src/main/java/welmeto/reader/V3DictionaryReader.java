package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import welmeto.types.IAdaptingType;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class V3DictionaryReader implements ITypeReader
{
   public IAdaptingType read( DataInputStream inputStream, ParseContext format ) throws IOException
   {
      int len = 0;

      try
      {
         len = ReaderUtils.readVarInteger( inputStream );

         if( ( len & 1 ) == 0 )
         {
            if( Log.isLogging( ILoggingConstants.DEBUG ) )
               Log.log( ILoggingConstants.DEBUG, "reading object by reference" );

            return format.getReference( len >> 1 );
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

      AnonymousObject anonymousObject = new AnonymousObject();
      IAdaptingType type = anonymousObject;

      // create refs and own map
      HashMap map = new HashMap();

      // start creating other complex objects
      format.addReference( type );

      for( ; i < count; i++ )
         map.put( MessageDataReader.readData( inputStream, format ).defaultAdapt(), MessageDataReader.readData( inputStream, format ) );

      anonymousObject.properties = map;

      return type;
   }
}
