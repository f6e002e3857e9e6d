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
    String name = b.readUTF();
    int index = context.getReferenceCount();
    NamedObject namedObject = new NamedObject( name, objectReader.read( b, context ) );
    // the typed object, not the anonymous one inside it, is what later references point to
    context.addReference( namedObject, index );
    return namedObject;
  }
}
