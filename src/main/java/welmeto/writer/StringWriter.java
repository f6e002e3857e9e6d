/*
 * Writes text-like values as strings, with referenceability chosen per instance.
 */
package welmeto.writer;

import java.io.IOException;

import welmeto.IORBConstants;

/**
 * Writes strings, characters, char arrays and string buffers as strings.
 */
class StringWriter implements IORBConstants, ITypeWriter
{
  /**
   * Set at construction, so separate instances can be registered with or without back-references.
   */
  private boolean referenceable;

  public StringWriter( boolean referenceable )
  {
    this.referenceable = referenceable;
  }

  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    // A char array's own toString does not give its characters, so they are copied into a String
    // first.
    if( object instanceof char[] )
      output.writeString( new String( (char[]) object ) );
    else
      output.writeString( object.toString() );
  }

  public boolean isReferenceableType()
  {
    return referenceable;
  }
}
