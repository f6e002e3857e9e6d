package welmeto.client;

/**
 * A failed request as the client sees it.
 */
public class Fault
  {
  private String message;
  private String detail;

  public Fault( String message, String detail )
    {
    this.message = message;
    this.detail = detail;
    }

  public String getMessage()
    {
    return message;
    }

  public String getDetail()
    {
    return detail;
    }
  }
