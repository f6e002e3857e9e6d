package welmeto.writer;

import java.io.IOException;

import welmeto.IORBConstants;

/**
 * This class defines necessary methods to write numbers 
 * according to the defined protocol.
 */
class NumberWriter implements IORBConstants, ITypeWriter 
{
  public NumberWriter()
  {
  }
  
  public void write( Object object, IProtocolFormatter output )
      throws IOException 
  {
    // Every numeric type, long included, is sent as a double. A long above 2^53, such as 2^53+1,
    // arrives as 2^53.
    output.writeNumber( ( (Number) object ).doubleValue() );
  }
  
  public boolean isReferenceableType()
  {
    return false;
  }
}
