package welmeto.writer;

import java.util.IdentityHashMap;

/**
 * Ids of the objects already written, by identity, for back-references.
 */
public class ReferenceCache
{
  private IdentityHashMap<Object, Integer> objects = new IdentityHashMap<Object, Integer>();

  public ReferenceCache()
  {
  }

  /**
   * The object's id, or -1 when it has not been written.
   */
  public int getId( Object object )
  {
    Integer id = objects.get( object );
    return id == null ? -1 : id;
  }

  public void addObject( Object object )
  {
    if( !objects.containsKey( object ) )
      objects.put( object, objects.size() );
  }

  public boolean hasObject( Object object )
  {
    return objects.containsKey( object );
  }

  public void reset()
  {
    objects.clear();
  }
}
