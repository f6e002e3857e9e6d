package welmeto.writer;

import java.io.IOException;

import welmeto.IORBConstants;
import welmeto.exceptions.AdaptingException;
import welmeto.reader.NumberObject;

/**
 * This class defines necessary methods to write numbers 
 * according to the defined protocol.
 */
class NumberObjectWriter implements IORBConstants, ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException 
  {
    try
    {
      // If adapting to Double fails, the exception is swallowed and nothing is written for this
      // value.
      output.writeNumber( ( (Number) ( (NumberObject) object ).adapt( Double.class ) ).doubleValue() ); 
    }
    catch (AdaptingException e)
    {
    }
  }
  
  public boolean isReferenceableType()
  {
    return false;
  }
}
