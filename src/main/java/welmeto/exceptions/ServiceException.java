/*
 * Checked exception that also keeps its message in a public description field.
 */
package welmeto.exceptions;

public class ServiceException extends Exception
{
  public String description;

  public ServiceException( String description )
  {
    super( description );
    this.description = description;
  }
}
