package welmeto.client;

import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * Used where the caller gives no responder: results are dropped, faults are logged.
 */
public class DefaultResponder implements IResponder
  {
  public void responseHandler( Object adaptedObject )
    {
    }

  public void errorHandler( Fault fault )
    {
    if( Log.isLogging( ILoggingConstants.ERROR ) )
      Log.log( ILoggingConstants.ERROR, "request failed: " + fault.getMessage() );
    }
  }
