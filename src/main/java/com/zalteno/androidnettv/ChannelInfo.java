package com.zalteno.androidnettv;

/**
 * A channel as the player launchers see it.
 */
public interface ChannelInfo {
    String getName();
}
