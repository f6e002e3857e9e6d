/*
 * Maps a numeric player choice to one PlayerLauncher call and records that choice for analytics.
 * Indices 0 to 8 each pick one launcher and a display name, and every launcher receives the same
 * activity, channel name, api string and stream. The display name is then sent in a "Player
 * Selected" custom event under the attribute "name".
 */
package com.zalteno.androidnettv;

import android.app.Activity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class PlayerSelector {
    /**
     * Launches the player for index 0 to 8 and logs the choice as an Answers custom event. channel
     * must be non-null for those indices because its name is read.
     */
    public static void selectPlayer(Activity activity, int index, ChannelInfo channel, String api, StreamInfo selectedStream) {

        // Stays empty for an index outside 0 to 8. In that case no launcher runs, but the event
        // below is still logged with an empty name.
        String playerName = "";
        if (index == 0) {
            playerName = "MX";
            PlayerLauncher.launchMx(activity, channel.getName(), api, selectedStream);

        } else if (index == 1) {
            playerName = "XYZ";
            PlayerLauncher.launchXyz(activity, channel.getName(), api, selectedStream);

        } else if (index == 2) {
            playerName = "Lua";
            PlayerLauncher.launchLua(activity, channel.getName(), api, selectedStream);

        } else if (index == 3) {
            playerName = "Android";
            PlayerLauncher.launchAndroid(activity, channel.getName(), api, selectedStream);

        } else if (index == 4) {
            playerName = "VideoAll";
            PlayerLauncher.launchVideoAll(activity, channel.getName(), api, selectedStream);

        } else if (index == 5) {
            playerName = "XMTV";
            PlayerLauncher.launchXmtv(activity, channel.getName(), api, selectedStream);

        } else if (index == 6) {
            playerName = "Webcast";
            PlayerLauncher.launchWebcast(activity, channel.getName(), api, selectedStream);
        } else if (index == 7) {
            playerName = "Bubble";
            PlayerLauncher.launchBubble(activity, channel.getName(), api, selectedStream);
        } else if (index == 8) {
            playerName = "Localcast";
            PlayerLauncher.launchLocalcast(activity, channel.getName(), api, selectedStream);
        }

        // Logged for every index after the launch call returns, so it records the requested player
        // whatever the launcher did.
        Answers.getInstance().logCustom(new CustomEvent("Player Selected")
                .putCustomAttribute("name", playerName));


    }
}
