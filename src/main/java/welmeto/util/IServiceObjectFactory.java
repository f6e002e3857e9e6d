package welmeto.util;

/**
 * Factory registered for a service class in the serviceFactories section; ObjectFactories asks it
 * for the service object instead of calling the class's constructor.
 */
public interface IServiceObjectFactory
{
  public Object createObject();
}
