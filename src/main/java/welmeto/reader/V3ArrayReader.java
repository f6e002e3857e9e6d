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
     * @param addReferenece - is type should be added to reference table
     */
    public V3ArrayReader( boolean addReferenece )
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
        ParseContext format )
        throws IOException
    {
        HashMap properties = null;
        IAdaptingType adaptingType = null;
        IAdaptingType id;
        int length;
        int id0;
        String str;

        try
        {
            id0 = ReaderUtils.readVarInteger( inputStream );
        }
        catch( Exception e )
        {
            if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
                Log.log( ILoggingConstants.EXCEPTION, "error reading ref ID",
                    e );

            throw new IOException();
        }

        if( ( id0 & 1 ) == 0 )
        {
            if( Log.isLogging( ILoggingConstants.DEBUG ) )
                Log.log( ILoggingConstants.DEBUG,
                    "retrieving array by reference" );

            adaptingType = format.getReference( id0 >> 1 );

            return adaptingType;
        }
        else
            length = id0 >> 1;

        for( ;; )
        {
            str = ReaderUtils.readString( inputStream, format );

            if( str == null || str.length() == 0 )
            {
                if( Log.isLogging( ILoggingConstants.DEBUG ) )
                    Log.log( ILoggingConstants.DEBUG,
                        "V3ArrayReader str is null or empty" );
                break;
            }

            if( properties == null )
            {
                properties = new HashMap();
                adaptingType = new AnonymousObject( properties );

                if( Log.isLogging( ILoggingConstants.DEBUG ) )
                    Log.log( ILoggingConstants.DEBUG,
                        "adapting type is an anonymous object" );

                if( addReference )
                    format.addReference( adaptingType );
            }

            try
            {
                id = MessageDataReader.readData( inputStream, format );
                properties.put( str, id );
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
            Object[] values = new Object[ length ];
            adaptingType = new ArrayType( values );

            if( Log.isLogging( ILoggingConstants.DEBUG ) )
                Log.log( ILoggingConstants.DEBUG,
                    "adapting type is an array" );

            if( addReference )
                format.addReference( adaptingType );

            for( int i = 0; i < length; i++ )
            {
                try
                {
                    id = MessageDataReader.readData( inputStream, format );
                }
                catch( Exception e )
                {
                    if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
                        Log.log( ILoggingConstants.EXCEPTION, e );

                    throw new IOException();
                }

                values[ i ] = id;
            }
        }
        else
        {
            for( int i = 0; i < length; ++i )
            {
                try
                {
                    id = MessageDataReader.readData( inputStream, format );
                    properties.put( Integer.toString( i ), id );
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
