/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.message;

public enum StreamAction
{
    PUBLISH( "publish" );

    private final String action;

    StreamAction( String action )
    {
        this.action = action;
    }

    public boolean equals( String actionString )
    {
        return action.equals( actionString );
    }
}
