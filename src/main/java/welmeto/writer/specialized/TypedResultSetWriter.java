/*
 * Writes a TypedResultSet by passing its result set, row type name and formatter to
 * ResultSetWriter.writeRows; like dictionaries, these values report themselves referenceable.
 */
package welmeto.writer.specialized;

import java.io.IOException;

import welmeto.writer.IProtocolFormatter;
import welmeto.writer.ITypeWriter;
import welmeto.writer.ResultSetWriter;

public class TypedResultSetWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    TypedResultSet typedResultSet = (TypedResultSet) object;
    ResultSetWriter.writeRows( typedResultSet.getResultSet(), typedResultSet.getRowType(), output );
  }

  public boolean isReferenceableType()
  {
    return true;
  }
}
