package welmeto.writer;

import java.io.IOException;

import org.hibernate.proxy.HibernateProxy;

/**
 * Writes the entity behind a Hibernate proxy instead of the proxy.
 */
class HibernateProxyWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    MessageWriter.writeObject( ( (HibernateProxy) object ).getHibernateLazyInitializer().getImplementation(), output );
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
