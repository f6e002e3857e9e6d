/*
 * A V3ReferenceCache that records nothing: every lookup reports no object and no traits (-1 or
 * false), so each object and class description is written out in full every time.
 */
package welmeto.writer;

public class NoOpReferenceCache extends V3ReferenceCache
{
  @Override
  public void reset()
  {

  }

  @Override
  public void addObject( Object objectToAdd )
  {

  }

  @Override
  public int getId( Object objectToInspect )
  {
    return -1;
  }

  @Override
  public boolean hasObject( Object objectToInspect )
  {
    return false;
  }

  @Override
  public void addToTraitsCache( String className )
  {

  }

  @Override
  public boolean hasTraits( String className )
  {
    return false;
  }

  @Override
  public int getTraitsId( String className )
  {
    return -1;
  }
}
