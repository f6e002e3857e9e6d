package welmeto.types;

/**
 * An object sent under a client class name that has no server class: the name and the object
 * holding its members.
 */
public class TypedObject
{
  private String typeName;
  private Object object;

  public TypedObject( String typeName, Object object )
  {
    this.typeName = typeName;
    this.object = object;
  }

  public String getTypeName()
  {
    return typeName;
  }

  public Object getObject()
  {
    return object;
  }
}
