/*
 * Reads a byte array value, either as a back reference or as a length followed by raw bytes, and
 * returns it as an ArrayType of NumberObject elements, one per byte.
 */
package welmeto.reader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import welmeto.types.IAdaptingType;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * Reads array of bytes(encoded to v3) and transforms it to number objects array
 */
public class V3ByteArrayReader implements ITypeReader {

	/**
	 * Reads array of bytes from inputstream
	 * it could be either reference or real array of bytes
	 *
	 * @return IAdaptingType type description of stored byte array
	 */
	public IAdaptingType read( DataInputStream inputStream, ParseContext context ) throws IOException
	{
      int ref;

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

		if( ( ref & 1 ) == 0 )
		{
			return context.getReference( ref >> 1 );
		}
		else
		{
			// A header of 2n+1 gives n bytes; for example, 9 gives 4 bytes.
			int len = ref >> 1;
			IAdaptingType adaptedObject = null;

			try
			{
				byte[] bytes = readBytes( inputStream, len );

				IAdaptingType[] numbers = new IAdaptingType[ bytes.length ];

				// Each byte keeps Java's signed value, so 0xFF becomes -1.
				for( int i = 0; i < bytes.length; i++ )
					numbers[ i ] = new NumberObject( bytes[ i ] );

				adaptedObject = new ArrayType( numbers );

				// The array is registered only after all its bytes are read.
				context.addReference( adaptedObject );
			}
			catch( Exception e )
			{
				if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
					Log.log( ILoggingConstants.EXCEPTION, e );

				throw e;
			}

			return adaptedObject;
		}
	}

	private static byte[] readBytes( DataInputStream inputStream, int len ) throws IOException
	{
		// Capacity starts at no more than 8192, so a large declared length does not allocate up
		// front. Bytes are copied in chunks until the count is met; for example, 10000 bytes take
		// at least two reads. A stream that ends early throws EOFException.
		ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( len, 8192 ) );
		byte[] buffer = new byte[ 8192 ];
		int remaining = len;

		while( remaining > 0 )
		{
			int read = inputStream.read( buffer, 0, Math.min( buffer.length, remaining ) );

			if( read < 0 )
				throw new EOFException();

			out.write( buffer, 0, read );
			remaining -= read;
		}

		return out.toByteArray();
	}
}
