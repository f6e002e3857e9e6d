package welmeto;

/**
 * An object that MessageWriter also stores in the HTTP session under its id.
 */
public interface IHTTPSessionObject
{
  public String getID();

  public Object getObject();
}
