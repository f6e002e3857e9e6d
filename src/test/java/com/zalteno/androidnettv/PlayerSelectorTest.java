/*
 * Checks PlayerSelector.selectPlayer for each player index in the app's resource arrays. Every
 * choice logs a Player Selected event under the Answers tag. Index 3 opens the in-app web player,
 * and each other index sends a view intent to its player package with the stream URL plus the
 * query, the channel title and the request headers. It also covers a player app that is not
 * installed and an index past the end of the list.
 */
package com.zalteno.androidnettv;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lalink48.livenettv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerSelectorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The stream carries a URL, a user agent, a referer and a poster, which the launched intents
     * must pass on.
     */
    private final StreamInfo stream = new StreamInfo(1, "HD", 0, "http://s.test/a.m3u8", "UA/1", "http://r.test/",
            "", "", "http://s.test/p.png", null, "");
    /**
     * ChannelInfo's single method here returns the name, which becomes the intent's title extra.
     */
    private final ChannelInfo channel = () -> "Channel One";

    private String lastAnswersEvent() {
        // ShadowLog captures log output; the latest entry under the Answers tag is the event just
        // logged.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Answers");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void eachIndexLaunchesItsPlayerAndLogsTheChoice() {
        String[] names = activity.getResources().getStringArray(R.array.player_names);
        String[] packages = activity.getResources().getStringArray(R.array.player_packages);
        for (int i = 0; i < names.length; i++) {
            // The query argument is appended to the stream URL.
            PlayerSelector.selectPlayer(activity, i, channel, "?k=1", stream);
            assertEquals("Player Selected {name=" + names[i] + "}", lastAnswersEvent());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Index 3 goes to WebViewFullscreenActivity with separate url, poster and userAgent
            // extras instead of a headers array.
            if (i == 3) {
                assertEquals(WebViewFullscreenActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals("http://s.test/a.m3u8?k=1", intent.getStringExtra("url"));
                assertEquals("http://s.test/p.png", intent.getStringExtra("poster"));
                assertEquals("UA/1", intent.getStringExtra("userAgent"));
                continue;
            }
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(packages[i], intent.getPackage());
            assertEquals("http://s.test/a.m3u8?k=1", intent.getDataString());
            assertEquals("Channel One", intent.getStringExtra("title"));
            // Headers travel as one flat array of name and value pairs.
            assertArrayEquals(new String[]{"User-Agent", "UA/1", "Referer", "http://r.test/"},
                    intent.getStringArrayExtra("headers"));
        }
    }

    @Test
    public void missingPlayerAppShowsAMessageAndAnUnknownIndexOnlyLogs() {
        // Makes startActivity fail when no installed activity matches, as on a device without the
        // player app.
        shadowOf(activity.getApplication()).checkActivities(true);
        PlayerSelector.selectPlayer(activity, 0, channel, "", stream);
        assertEquals(activity.getString(R.string.player_not_installed), ShadowToast.getTextOfLatestToast());

        // Index 9 is past the arrays: the event is logged with an empty name and no activity
        // starts.
        PlayerSelector.selectPlayer(activity, 9, channel, "", stream);
        assertEquals("Player Selected {name=}", lastAnswersEvent());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
