package welmeto.writer;

import java.io.IOException;

/**
 * Writes one kind of value through a protocol formatter.
 */
public interface ITypeWriter
{
  void write( Object object, IProtocolFormatter formatter ) throws IOException;

  /**
   * True when the value takes a slot in the reference table, so that a second occurrence is
   * written as a reference.
   */
  boolean isReferenceableType();
}
