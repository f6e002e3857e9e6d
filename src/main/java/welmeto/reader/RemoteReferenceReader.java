/*
 * Reads the next value with the general data reader and wraps it as a remote reference, passing a
 * null value through unwrapped.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class RemoteReferenceReader implements ITypeReader {

    public IAdaptingType read( DataInputStream inputStream,
        ParseContext context )
        throws IOException
    {
        IAdaptingType reference = MessageDataReader.readData( inputStream,
            context );
        return ( ( reference == null ) ? null :
            new RemoteReferenceObject( reference ) );
    }
}
