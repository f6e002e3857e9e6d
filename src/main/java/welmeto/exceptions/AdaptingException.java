/*
 * Checked exception that carries only a message text.
 */
package welmeto.exceptions;

public class AdaptingException extends Exception
{
  public AdaptingException( String message )
  {
    super( message );
  }
}
