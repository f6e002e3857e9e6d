package welmeto.util.cache;

import java.util.Arrays;

/**
 * An invocation's argument list as a cache key: equal when the arrays hold equal values.
 */
public class Arguments
{
  public Object[] arguments;

  public Arguments()
  {
  }

  public Arguments( Object[] arguments )
  {
    this.arguments = arguments;
  }

  @Override
  public boolean equals( Object object )
  {
    return object instanceof Arguments && Arrays.deepEquals( arguments, ( (Arguments) object ).arguments );
  }

  @Override
  public int hashCode()
  {
    return Arrays.deepHashCode( arguments );
  }
}
