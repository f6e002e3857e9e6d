/* STAND-IN for the Red5 media server class of this name (not served in the API this project uses): only the members the project calls. */
package org.red5.server.net.rtmp.message;

public class Header
{
    private int channelId;
    private byte dataType;
    private int streamId;
    private int timer;

    public int getChannelId()
    {
        return channelId;
    }

    public void setChannelId( int channelId )
    {
        this.channelId = channelId;
    }

    public byte getDataType()
    {
        return dataType;
    }

    public void setDataType( byte dataType )
    {
        this.dataType = dataType;
    }

    public int getStreamId()
    {
        return streamId;
    }

    public void setStreamId( int streamId )
    {
        this.streamId = streamId;
    }

    public int getTimer()
    {
        return timer;
    }

    public void setTimer( int timer )
    {
        this.timer = timer;
    }

    public String toString()
    {
        return "Header [channel " + channelId + ", type " + dataType + ", stream " + streamId + "]";
    }
}
