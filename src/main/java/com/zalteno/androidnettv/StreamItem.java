package com.zalteno.androidnettv;

import java.util.List;

/**
 * A channel in a category's list, with the streams it can be watched on.
 */
public class StreamItem implements ChannelInfo {

    private String name;
    private List<StreamInfo> streams;

    public StreamItem(String name, List<StreamInfo> streams) {
        this.name = name;
        this.streams = streams;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<StreamInfo> getStreams() {
        return streams;
    }
}
