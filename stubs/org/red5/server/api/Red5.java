/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.api;

public class Red5
{
    private static final ThreadLocal<IConnection> connectionLocal = new ThreadLocal<IConnection>();

    public static void setConnectionLocal( IConnection connection )
    {
        connectionLocal.set( connection );
    }
}
