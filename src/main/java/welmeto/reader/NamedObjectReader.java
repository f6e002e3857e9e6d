package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;

import welmeto.types.IAdaptingType;

public class NamedObjectReader implements ITypeReader
{
  private ITypeReader objectReader = new AnonymousObjectReader();
  public IAdaptingType read( DataInputStream b, ParseContext context )
                    throws IOException
  {
    return new NamedObject( b.readUTF(), objectReader.read( b, context ) );
  }
}
