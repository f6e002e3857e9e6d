/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.api.service;

import java.util.List;

public interface IPendingServiceCall extends IServiceCall
{
    Object getResult();

    void setResult( Object result );

    List<IPendingServiceCallback> getCallbacks();
}
