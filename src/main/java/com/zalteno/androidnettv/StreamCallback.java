/*
 * Callback that receives the chosen channel together with its selected stream.
 */
package com.zalteno.androidnettv;

public interface StreamCallback {
    void onResult(ChannelInfo channel, StreamInfo selectedStream);
}
