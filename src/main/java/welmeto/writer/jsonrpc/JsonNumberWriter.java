/*
 * Writes a numeric value into the JSON-RPC output, choosing the formatter call by the value's
 * boxed type.
 */
package welmeto.writer.jsonrpc;

import java.io.IOException;

import welmeto.writer.IProtocolFormatter;
import welmeto.writer.ITypeWriter;

public class JsonNumberWriter
implements ITypeWriter
{
  @Override
  public void write( Object object, IProtocolFormatter writer ) throws IOException
  {
    // Any formatter other than JsonRPCFormatter throws ClassCastException here.
    JsonRPCFormatter jsonFormatter = (JsonRPCFormatter) writer;

    // Integer and Long keep integral output; any other Number, such as Short 3, is written through
    // doubleValue.
    if( object instanceof Integer )
      jsonFormatter.writeInteger( (Integer) object );
    else if( object instanceof Long )
      jsonFormatter.writeNumber( (Long) object );
    else
      jsonFormatter.writeNumber( ( (Number) object ).doubleValue() );
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
