package welmeto.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils
{
  /**
   * Copies the file, replacing any file already at the destination.
   */
  public static void copyFile( File source, File destination ) throws IOException
  {
    Files.copy( source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING );
  }
}
