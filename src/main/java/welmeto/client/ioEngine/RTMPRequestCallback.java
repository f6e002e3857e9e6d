/*
 * Receives the reply for one RTMP request, created per call by `RTMPEngine.sendRequest`. It turns
 * the raw result into a `V3Message`, by cast or by adapting an `IAdaptingType`, and hands it with
 * the request's responder to `RTMPEngine.processV3Message`.
 */
package welmeto.client.ioEngine;

import org.red5.server.api.service.IPendingServiceCall;
import org.red5.server.api.service.IPendingServiceCallback;

import welmeto.client.Fault;
import welmeto.client.IResponder;
import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;
import welmeto.util.ThrowableUtils;
import welmeto.v3types.V3Message;

class RTMPRequestCallback  implements IPendingServiceCallback
{
  private RTMPEngine rtmpEngine;
  private IResponder responder;

  public RTMPRequestCallback( RTMPEngine rtmpEngine, IResponder responder )
  {
    this.rtmpEngine = rtmpEngine;
    this.responder = responder;
  }

  /**
   * A result that is neither a `V3Message` nor adaptable to one reaches `processV3Message` as
   * null. If adapting fails, the responder gets a `Fault` and the engine is not called.
   */
  public void resultReceived( IPendingServiceCall call )
  {
    Object result = call.getResult();
    V3Message message = null;
    if( result instanceof V3Message )
      message = ((V3Message) result);
    else if( result instanceof IAdaptingType )
    {
      try
      {
        if( ((IAdaptingType) result).canAdaptTo( V3Message.class ) )
          message = (V3Message) ((IAdaptingType) result).adapt( V3Message.class );
      }
      catch( AdaptingException e )
      {
        responder.errorHandler( new Fault( "Can't adapt incoming message to V3Message.", ThrowableUtils.getStackTraceString( e ) ) );
        return;
      }
    }

    rtmpEngine.processV3Message( message, responder );
  }
}
