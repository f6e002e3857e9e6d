package welmeto.writer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import welmeto.IORBConstants;
import welmeto.ORBConstants;

/**
 * Writes a map as an object whose members are the map's entries. A map that carries a client class
 * name under ORBConstants.WELMETO_TYPE_NAME is written as an object of that class.
 */
class MapWriter implements IORBConstants, ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    HashMap properties = new HashMap( (Map) object );
    Object className = properties.remove( ORBConstants.WELMETO_TYPE_NAME );

    output.getObjectSerializer().writeObject( className == null ? null : className.toString(), properties, output );
  }

  public boolean isReferenceableType()
  {
    return true;
  }
}
