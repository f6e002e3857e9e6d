/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.io.object;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Writes null, booleans, numbers, strings and maps with string keys as AMF0 values.
 */
public class Serializer
{
    public void serialize( Output output, Object value )
    {
        IoBuffer buffer = output.getBuffer();
        if (value == null)
            buffer.put( (byte) 5 );
        else if (value instanceof Boolean)
            buffer.put( (byte) 1 ).put( (byte) ((Boolean) value ? 1 : 0) );
        else if (value instanceof Number)
            buffer.put( (byte) 0 ).putDouble( ((Number) value).doubleValue() );
        else if (value instanceof String)
            putString( buffer.put( (byte) 2 ), (String) value );
        else if (value instanceof Map) {
            buffer.put( (byte) 3 );
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putString( buffer, String.valueOf( entry.getKey() ) );
                serialize( output, entry.getValue() );
            }
            putString( buffer, "" ).put( (byte) 9 );
        }
        else
            throw new IllegalArgumentException( "No AMF0 form for " + value.getClass() );
    }

    private static IoBuffer putString( IoBuffer buffer, String value )
    {
        byte[] bytes = value.getBytes( StandardCharsets.UTF_8 );
        return buffer.putShort( (short) bytes.length ).put( bytes );
    }
}
