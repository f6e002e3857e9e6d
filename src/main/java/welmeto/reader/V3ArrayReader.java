/*
 * Reads an array value: a header integer either points back to an object read earlier or gives the
 * count of dense elements. Named entries come first and end at an empty name. If there are none,
 * the result is an ArrayType over the dense values; otherwise it is an AnonymousObject holding the
 * named and indexed entries together. The result is registered in the parse context's reference
 * table before its contents are read, so nested values that point back to it resolve.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import welmeto.types.IAdaptingType;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * Reader related to AMF Version 3
 */
public class V3ArrayReader implements ITypeReader {

    private boolean addReference = true;

    /**
     * Instantiates reader that registers read types in the reference table
     */
    public V3ArrayReader()
    {
        this( true );
    }

    /**
     * Constructor with possibility to describe need to register type in reference
     * table; the argument is ignored and types are always registered
     *
     * @param addReference - is type should be added to reference table
     */
    public V3ArrayReader( boolean addReference )
    {
        this.addReference = true;
    }

    /**
     * Reads an array either by reference or as associative and dense parts;
     * an array with associative part becomes an anonymous object
     *
     * @return IAdaptingType Description of type or array of Adapting types
     * combined as array
     * @throws IOException
     */
    public IAdaptingType read( DataInputStream inputStream,
        ParseContext context )
        throws IOException
    {
        HashMap properties = null;
        IAdaptingType adaptingType = null;
        IAdaptingType value;
        int length;
        int ref;
        String name;

        try
        {
            // Low bit 0 means a back reference and the remaining bits are its index; low bit 1
            // means an inline array and the remaining bits are the dense length. Example: 7 gives
            // an inline array of 3 elements, and 4 gives reference index 2.
            ref = ReaderUtils.readVarInteger( inputStream );
        }
        catch( Exception e )
        {
            if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
                Log.log( ILoggingConstants.EXCEPTION, "error reading ref ID",
                    e );

            throw new IOException();
        }

        if( ( ref & 1 ) == 0 )
        {
            if( Log.isLogging( ILoggingConstants.DEBUG ) )
                Log.log( ILoggingConstants.DEBUG,
                    "retrieving array by reference" );

            // Nothing else follows a back reference in the stream, so the method returns at once.
            adaptingType = context.getReference( ref >> 1 );

            return adaptingType;
        }
        else
            length = ref >> 1;

        for( ;; )
        {
            name = ReaderUtils.readString( inputStream, context );

            // An empty name marks the end of the associative part, and a null from the string
            // reader ends it too.
            if( name == null || name.length() == 0 )
            {
                if( Log.isLogging( ILoggingConstants.DEBUG ) )
                    Log.log( ILoggingConstants.DEBUG,
                        "V3ArrayReader str is null or empty" );
                break;
            }

            // The object is created and registered on the first name, before that name's value is
            // read, so a value that refers back to this array finds it.
            if( properties == null )
            {
                properties = new HashMap();
                adaptingType = new AnonymousObject( properties );

                if( Log.isLogging( ILoggingConstants.DEBUG ) )
                    Log.log( ILoggingConstants.DEBUG,
                        "adapting type is an anonymous object" );

                if( addReference )
                    context.addReference( adaptingType );
            }

            // A failure while reading a value is logged with its cause and rethrown as an
            // IOException without a message, as in the dense loops below.
            try
            {
                value = MessageDataReader.readData( inputStream, context );
                properties.put( name, value );
            }
            catch( Exception e )
            {
                if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
                    Log.log( ILoggingConstants.EXCEPTION,
                        "error reading associative array", e );

                throw new IOException();
            }
        }

        if( adaptingType == null )
        {
            // The element array is filled in place after the ArrayType is registered, so
            // self-references see the same array.
            Object[] values = new Object[ length ];
            adaptingType = new ArrayType( values );

            if( Log.isLogging( ILoggingConstants.DEBUG ) )
                Log.log( ILoggingConstants.DEBUG,
                    "adapting type is an array" );

            if( addReference )
                context.addReference( adaptingType );

            for( int i = 0; i < length; i++ )
            {
                try
                {
                    value = MessageDataReader.readData( inputStream, context );
                }
                catch( Exception e )
                {
                    if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
                        Log.log( ILoggingConstants.EXCEPTION, e );

                    throw new IOException();
                }

                values[ i ] = value;
            }
        }
        else
        {
            // With an associative part, the dense elements become properties keyed "0", "1" and so
            // on; a name such as "0" read earlier is overwritten by the dense element with that
            // index.
            for( int i = 0; i < length; ++i )
            {
                try
                {
                    value = MessageDataReader.readData( inputStream, context );
                    properties.put( Integer.toString( i ), value );
                }
                catch( Exception e )
                {
                    if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
                        Log.log( ILoggingConstants.EXCEPTION, e );

                    throw new IOException();
                }
            }
        }

        return adaptingType;
    }
}
