package welmeto.writer;

import java.io.IOException;

import welmeto.reader.RemoteReferenceObject;

/**
 * Writes a remote reference as the service id it stands for.
 */
class RemoteReferenceWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    MessageWriter.writeObject( ( (RemoteReferenceObject) object ).getServiceID(), output );
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
