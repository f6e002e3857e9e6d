/*
 * Unboxes a Boolean into the formatter's boolean value, so the object must not be null; booleans
 * take no reference slot.
 */
package welmeto.writer;

import java.io.IOException;

import welmeto.IORBConstants;

class BooleanWriter implements IORBConstants, ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    output.writeBoolean( ( (Boolean) object ).booleanValue() );
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
