package welmeto.util;

public class ClassLoaders
{
  /**
   * Tries the thread's context class loader first, then the loader of welmeto itself.
   */
  public static Class loadClass( String className ) throws ClassNotFoundException
  {
    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();

    if( contextLoader != null )
    {
      try
      {
        return Class.forName( className, true, contextLoader );
      }
      catch( ClassNotFoundException e )
      {
        // falls back to welmeto's own loader
      }
    }

    return Class.forName( className, true, ClassLoaders.class.getClassLoader() );
  }
}
