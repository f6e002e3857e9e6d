/*
 * Decodes one wire type from the stream into an adapting type, using the parse context.
 */
package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public interface ITypeReader
{
  IAdaptingType read( DataInputStream stream, ParseContext context ) throws IOException;
}
