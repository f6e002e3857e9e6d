package welmeto.writer;

import java.util.IdentityHashMap;

/**
 * Numbers the objects written so far, by identity and in the order they were added, so that a
 * repeated object can be written as the index the reader gave it.
 */
public class ReferenceCache
{
  private IdentityHashMap<Object, Integer> objects = new IdentityHashMap<Object, Integer>();

  public ReferenceCache()
  {
  }

  public void reset()
  {
    objects.clear();
  }

  public void addObject( Object objectToAdd )
  {
    if( !objects.containsKey( objectToAdd ) )
      objects.put( objectToAdd, objects.size() );
  }

  /**
   * Returns -1 for an object that was not added.
   */
  public int getId( Object objectToInspect )
  {
    Integer id = objects.get( objectToInspect );
    return id == null ? -1 : id;
  }

  public boolean hasObject( Object objectToInspect )
  {
    return objects.containsKey( objectToInspect );
  }
}
