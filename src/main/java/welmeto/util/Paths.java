package welmeto.util;

import java.io.File;

/**
 * The welmeto working folder and the output folder inside it where generated code is written.
 */
public class Paths
{
  private static String welmetoPath = ".";

  public static void setWelmeToPath( String path )
  {
    welmetoPath = path == null ? "." : path;
  }

  public static String getWelmeToPath()
  {
    return welmetoPath.endsWith( File.separator ) ? welmetoPath : welmetoPath + File.separator;
  }

  public static String getOutputPath()
  {
    return getWelmeToPath() + "output" + File.separator;
  }
}
