/*
 * Adds two equality-keyed tables, one for strings and one for class trait names, to the
 * identity-keyed object table. Each table numbers its entries 0, 1, 2 in insertion order, and
 * reset clears all three.
 */
package welmeto.writer;

import java.util.HashMap;

/**
 * The AMF3 reference tables: objects (inherited), strings and class traits.
 */
public class V3ReferenceCache extends ReferenceCache
{
  private HashMap<String, Integer> strings = new HashMap<String, Integer>();
  private HashMap<String, Integer> traits = new HashMap<String, Integer>();

  @Override
  public void reset()
  {
    super.reset();
    strings.clear();
    traits.clear();
  }

  public void addToTraitsCache( String className )
  {
    // Adding a name again keeps its first id, so ids stay dense: after "A", "B", "A" the ids are
    // A=0 and B=1.
    if( !traits.containsKey( className ) )
      traits.put( className, traits.size() );
  }

  public boolean hasTraits( String className )
  {
    return traits.containsKey( className );
  }

  public int getTraitsId( String className )
  {
    Integer id = traits.get( className );
    return id == null ? -1 : id;
  }

  public void addString( String value )
  {
    if( !strings.containsKey( value ) )
      strings.put( value, strings.size() );
  }

  /**
   * Returns -1 for a string that was not added.
   */
  public int getStringId( String value )
  {
    Integer id = strings.get( value );
    return id == null ? -1 : id;
  }
}
