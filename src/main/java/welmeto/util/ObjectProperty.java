package welmeto.util;

import java.lang.reflect.Method;

/**
 * A bean property found by ObjectInspector: its name and its getter.
 */
public class ObjectProperty
{
  public String name;
  public Method readMethod;

  public ObjectProperty( String name, Method readMethod )
  {
    this.name = name;
    this.readMethod = readMethod;
  }
}
