/*
 * Turns a caught exception into an error answer for the failed request: class name, message, stack
 * trace and the cause's text, with isError reporting true.
 */
package welmeto.v3types;

import java.util.Hashtable;

import welmeto.util.ThrowableUtils;

/**
 * The answer to a request that failed.
 */
public class ErrMessage extends AckMessage
  {
  public String faultCode;
  public String faultString;
  public String faultDetail;
  public Object rootCause;

  public ErrMessage()
    {
    }

  public ErrMessage( String correlationId, Throwable exception )
    {
    // No client id is given and the body holder stays empty; the superclass still assigns a new
    // message id and timestamp.
    super( correlationId, null, null, new Hashtable() );
    faultCode = exception.getClass().getName();
    faultString = exception.getMessage();
    faultDetail = ThrowableUtils.getStackTraceString( exception );
    rootCause = exception.getCause() == null ? null : exception.getCause().toString();
    }

  @Override
  public boolean isError()
    {
    return true;
    }
  }
