/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.io.object;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Reads the AMF0 values that Serializer writes.
 */
public class Deserializer
{
    public Object deserialize( IoBuffer in )
    {
        byte type = in.get();
        switch (type) {
            case 0:
                return in.getDouble();
            case 1:
                return in.get() != 0;
            case 2:
                return getString( in );
            case 3:
                Map<String, Object> map = new HashMap<String, Object>();
                for (String key = getString( in ); !key.isEmpty(); key = getString( in ))
                    map.put( key, deserialize( in ) );
                in.get();
                return map;
            case 5:
                return null;
            default:
                throw new IllegalArgumentException( "Unknown AMF0 type " + type );
        }
    }

    private static String getString( IoBuffer in )
    {
        byte[] bytes = new byte[in.getUnsignedShort()];
        in.get( bytes );
        return new String( bytes, StandardCharsets.UTF_8 );
    }
}
