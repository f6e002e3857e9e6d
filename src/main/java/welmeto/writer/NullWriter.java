package welmeto.writer;

import java.io.IOException;

import welmeto.IORBConstants;

/**
 * This class defines necessary methods to write nulls 
 * according to the defined ORB protocol.
 */
class NullWriter implements IORBConstants, ITypeWriter
{
  public NullWriter()
  {
  }
  
  public Object write( Object obj )
  {
    return "null"; 
  }
  
  public void write( Object obj, IProtocolFormatter output ) throws IOException 
  {
    output.writeNull(); 
  }
  
  /**
   * Nulls are never reference-tracked, and MessageWriter never caches a writer for null.
   */
  public boolean isReferenceableType()
  {
    return false;
  }
}
