/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.api.service;

public interface IServiceCall
{
    String getServiceName();

    String getServiceMethodName();

    Object[] getArguments();
}
