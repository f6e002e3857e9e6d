/*
 * Renders a throwable's printed stack trace as a string, returning null for a null throwable.
 */
package welmeto.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class ThrowableUtils
{
  private ThrowableUtils()
  {
  }  
  
  public static String getStackTraceString( Throwable t )
  {
    String stackTrace;
    if ( t == null )
    {
      stackTrace = null;    
    }
    else
    {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      PrintWriter writer = new PrintWriter( os );
      t.printStackTrace( writer );
      // Closing flushes the PrintWriter's buffer into the byte stream. Without it the string could
      // be empty or cut short.
      writer.close();
      stackTrace = os.toString();    
    }
    
    return stackTrace;
  }
}
