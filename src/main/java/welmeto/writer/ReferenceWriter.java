package welmeto.writer;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Collection;

import welmeto.IORBConstants;
import welmeto.reader.ArrayType;

/**
 * Writes a back-reference to an object that was already written.
 */
class ReferenceWriter implements IORBConstants, ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    write( object, output, output.getReferenceCache().getId( object ) );
  }

  /**
   * Values written as arrays get an array reference, strings a string reference, the rest an
   * object reference.
   */
  public void write( Object object, IProtocolFormatter output, int refId ) throws IOException
  {
    if( object.getClass().isArray() || object instanceof Collection || object instanceof ArrayType || object instanceof ResultSet )
      output.writeArrayReference( refId );
    else if( object instanceof String )
      output.writeStringReference( refId );
    else
      output.writeObjectReference( refId );
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
