package com.zalteno.androidnettv;

import android.app.Activity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class PlayerSelector {
    /**
     * Launches the player for index 0 to 8 and logs the choice as an Answers custom event. stream
     * must be non-null for those indices because its name is read.
     */
    public static void selectPlayer(Activity activity, int index, ChannelInfo stream, String api, StreamInfo mySelectedStream) {

        String playerName = "";
        if (index == 0) {
            playerName = "MX";
            PlayerLauncher.launchMx(activity, stream.getName(), api, mySelectedStream);

        } else if (index == 1) {
            playerName = "XYZ";
            PlayerLauncher.launchXyz(activity, stream.getName(), api, mySelectedStream);

        } else if (index == 2) {
            playerName = "Lua";
            PlayerLauncher.launchLua(activity, stream.getName(), api, mySelectedStream);

        } else if (index == 3) {
            playerName = "Android";
            PlayerLauncher.launchAndroid(activity, stream.getName(), api, mySelectedStream);

        } else if (index == 4) {
            playerName = "VideoAll";
            PlayerLauncher.launchVideoAll(activity, stream.getName(), api, mySelectedStream);

        } else if (index == 5) {
            playerName = "XMTV";
            PlayerLauncher.launchXmtv(activity, stream.getName(), api, mySelectedStream);

        } else if (index == 6) {
            playerName = "Webcast";
            PlayerLauncher.launchWebcast(activity, stream.getName(), api, mySelectedStream);
        } else if (index == 7) {
            playerName = "Bubble";
            PlayerLauncher.launchBubble(activity, stream.getName(), api, mySelectedStream);
        } else if (index == 8) {
            playerName = "Localcast";
            PlayerLauncher.launchLocalcast(activity, stream.getName(), api, mySelectedStream);
        }

        // Any other index launches nothing, but the event is still logged with an empty name.
        Answers.getInstance().logCustom(new CustomEvent("Player Selected")
                .putCustomAttribute("name", playerName));


    }
}
