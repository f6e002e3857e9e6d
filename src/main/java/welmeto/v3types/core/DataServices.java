package welmeto.v3types.core;

/**
 * Shared holder the configuration creates for the data services; it carries no state yet.
 */
public class DataServices
{
  public DataServices()
  {
  }
}
