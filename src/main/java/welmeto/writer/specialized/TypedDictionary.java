package welmeto.writer.specialized;

import java.util.Map;

/**
 * A map sent as an object of one client class, its entries being the object's members.
 */
public class TypedDictionary
{
  private Map dictionary;
  private String typeName;

  public TypedDictionary( Map dictionary, String typeName )
  {
    this.dictionary = dictionary;
    this.typeName = typeName;
  }

  public Map getDictionary()
  {
    return dictionary;
  }

  public String getTypeName()
  {
    return typeName;
  }
}
