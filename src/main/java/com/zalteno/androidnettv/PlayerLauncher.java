package com.zalteno.androidnettv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lalink48.livenettv.R;

/**
 * Opens a stream in one of the players PlayerSelector knows. The played address is the stream's
 * URL followed by the api query; the channel's name is the title.
 */
public class PlayerLauncher {

    public static void launchMx(Activity activity, String name, String api, StreamInfo stream) {
        launchExternal(activity, 0, name, api, stream);
    }

    public static void launchXyz(Activity activity, String name, String api, StreamInfo stream) {
        launchExternal(activity, 1, name, api, stream);
    }

    public static void launchLua(Activity activity, String name, String api, StreamInfo stream) {
        launchExternal(activity, 2, name, api, stream);
    }

    /**
     * The app's own player screen.
     */
    public static void launchAndroid(Activity activity, String name, String api, StreamInfo stream) {
        // The in-app screen gets the URL with api, the poster and the user agent; name and referer
        // are not passed.
        Intent intent = new Intent(activity, WebViewFullscreenActivity.class);
        intent.putExtra("url", stream.getUrl() + api);
        intent.putExtra("poster", stream.getPoster());
        intent.putExtra("userAgent", stream.getUserAgent());
        activity.startActivity(intent);
    }

    public static void launchVideoAll(Activity activity, String name, String api, StreamInfo stream) {
        launchExternal(activity, 4, name, api, stream);
    }

    public static void launchXmtv(Activity activity, String name, String api, StreamInfo stream) {
        launchExternal(activity, 5, name, api, stream);
    }

    public static void launchWebcast(Activity activity, String name, String api, StreamInfo stream) {
        launchExternal(activity, 6, name, api, stream);
    }

    public static void launchBubble(Activity activity, String name, String api, StreamInfo stream) {
        launchExternal(activity, 7, name, api, stream);
    }

    public static void launchLocalcast(Activity activity, String name, String api, StreamInfo stream) {
        launchExternal(activity, 8, name, api, stream);
    }

    /**
     * Hands the stream to the player app whose package stands at index in R.array.player_packages.
     */
    private static void launchExternal(Activity activity, int index, String name, String api, StreamInfo stream) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(stream.getUrl() + api), "video/*");
        // Binding the package means no chooser appears; if that app is not installed,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage(activity.getResources().getStringArray(R.array.player_packages)[index]);
        intent.putExtra("title", name);
        // Names and values alternate: header name, then its value.
        intent.putExtra("headers", new String[]{"User-Agent", stream.getUserAgent(), "Referer", stream.getReferer()});
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.player_not_installed, Toast.LENGTH_LONG).show();
        }
    }
}
