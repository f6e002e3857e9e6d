/*
 * Supplies the undefined marker without consuming any bytes from the stream.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class UndefinedTypeReader implements ITypeReader {

    /**
     * One stateless instance is shared by every read, so all undefined values are the same object.
     */
    private static IAdaptingType  undefinedType = new UndefinedType();

    /**
     * Returns the shared undefined type
     *
     * @return IAdaptingType
     * @throws IOException
     */
    public IAdaptingType read( DataInputStream inputStream,
        ParseContext context )
        throws IOException
    {
        return undefinedType;
    }
}
