package welmeto;

public class ORBConstants
{
  /**
   * Map key carrying the client class name of a typed object adapted to a map.
   */
  public static final String WELMETO_TYPE_NAME = "_welmeto_type_name";
}
