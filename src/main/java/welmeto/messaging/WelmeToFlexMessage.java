package welmeto.messaging;

import org.red5.server.net.rtmp.event.FlexMessage;

/**
 * A flex message as WelmeTo writes and reads it: the command, then the arguments in obj.
 */
public class WelmeToFlexMessage extends FlexMessage
{
    // AMF version of the arguments
    public int version;
    public String command;
    public Object obj;
    public int streamId;
}
