package welmeto.config;

/**
 * Tells how the process was started.
 */
public class StartUpMode
{
  /**
   * True only on Google App Engine, which sets this system property; the mode is not consulted
   * off App Engine.
   */
  public static boolean isGAE( int mode )
  {
    return System.getProperty( "com.google.appengine.runtime.environment" ) != null;
  }
}
