/*
 * Holds the state of one parse. There are three lists, for objects, strings and class infos, and
 * each entry's index is its registration order, which later back-references use. It also holds the
 * format version. While ignore mode is on, every add method leaves its list untouched, so indexes
 * handed out before and after stay the same. A reader can reserve an object index with
 * getReferenceCount and fill it later through addReference(object, index).
 */
package welmeto.reader;

import java.util.ArrayList;
import java.util.Hashtable;

import welmeto.types.IAdaptingType;

public class ParseContext
{
  private Hashtable<Integer, ParseContext> cachedContexts;
  private boolean ignore;
  private ArrayList references;
  private ArrayList stringReferences;
  private ArrayList classInfos;
  private int version;


  public ParseContext()
  {
    ignore = false;
    references = new ArrayList();
    stringReferences = new ArrayList();
    classInfos = new ArrayList();
  }

  public ParseContext(int version)
  {
    this();
    this.version = version;
  }

  public void turnOnIgnoreMode()
  {
    ignore = true;
  }

  public void turnOffIgnoreMode()
  {
    ignore = false;
  }

  /**
   * Creates the map on first use, then returns the same child context per version for this
   * context's lifetime. A child has its own empty lists and does not see this context's
   * references.
   */
  public ParseContext getCachedContext( int version )
  {
    if( cachedContexts == null )
      cachedContexts = new Hashtable<Integer, ParseContext>();

    ParseContext context = cachedContexts.get( version );
    if( context == null )
    {
      context = new ParseContext( version );
      cachedContexts.put( version, context );
    }

    return context;
  }

  public void addReference( IAdaptingType referencedObject )
  {
    if( !ignore )
    {
      if( references == null )
        references = new ArrayList();

      references.add( referencedObject );
    }
  }

  /**
   * Slots skipped over while growing are left null until set. Reading such a slot through
   * getReference before then returns null.
   */
  public void addReference( IAdaptingType referencedObject, int index )
  {
    if( !ignore )
    {
      references.ensureCapacity( index + 1 );
      // grow the list so that the slot exists before it is set
      while( references.size() <= index )
        references.add( null );
      references.set( index, referencedObject );
    }
  }

  /**
   * The next index addReference would use. In ignore mode it does not advance.
   */
  public int getReferenceCount()
  {
    return references.size();
  }

  /**
   * An index outside the list throws IndexOutOfBoundsException from ArrayList.get.
   */
  public IAdaptingType getReference( int index )
  {
    return (IAdaptingType) references.get( index );
  }

  public int getVersion()
  {
    return version;
  }

  public String getStringReference( int index )
  {
    return (String) stringReferences.get( index );
  }

  public void addStringReference( String ref )
  {
    if( !ignore )
      stringReferences.add( ref );
  }

  public void addClassInfoReference( Object info )
  {
    if( !ignore )
      classInfos.add( info );
  }

  public Object getClassInfoReference( int index )
  {
    return classInfos.get( index );
  }

}
