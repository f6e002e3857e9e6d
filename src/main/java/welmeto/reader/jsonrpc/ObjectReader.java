package welmeto.reader.jsonrpc;

/**
 * Member names of the JSON objects that JsonRPCFormatter writes and JsonRequestParser reads back
 */
public class ObjectReader
{
  public static final String ARRAYREF = "_arrayRef";
  public static final String DATEREF = "_dateRef";
  public static final String OBJECTREF = "_objectRef";
  public static final String STRINGREF = "_stringRef";
  public static final String CLASSNAMEPROPERTY = "_className";
  public static final String DATESMETA = "_datesMeta";
}
