/*
 * Turns a service exception into a three-entry map and writes it through the formatter's object
 * serializer.
 */
package welmeto.writer;

import java.io.IOException;
import java.util.HashMap;

import welmeto.exceptions.ServiceException;

/**
 * Writes a service exception as a fault object with its description and message.
 */
class ServiceExceptionWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    ServiceException exception = (ServiceException) object;
    HashMap fault = new HashMap();
    fault.put( "level", "error" );
    fault.put( "description", exception.description );
    fault.put( "details", exception.getMessage() );
    // A null class name makes the fault an anonymous object, as MapWriter does for maps without a
    // type name.
    output.getObjectSerializer().writeObject( null, fault, output );
  }

  public boolean isReferenceableType()
  {
    return true;
  }
}
