/*
 * Runs MainActivity under Robolectric against AppServer on a loopback port and checks the whole
 * path from channel list to player launch, as well as the failure message when no server answers.
 * startMain stores the server address as the base URL before building the activity, and await
 * pumps the main looper while background work completes.
 */
package com.zalteno.androidnettv;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lalink48.livenettv.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each round so posted results
     * reach the views; after about five seconds it returns without failing, and the assertion that
     * follows reports the problem.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MainActivity startMain(int port) {
        new AppSettings(RuntimeEnvironment.getApplication()).setBaseUrl("127.0.0.1:" + port + "/");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsServerChannelsAndLaunchesTheChosenPlayerAfterAnAd() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer server = AppServer.start(0);
        try {
            MainActivity activity = startMain(server.getAddress().getPort());
            ListView list = (ListView) activity.findViewById(R.id.channel_list);
            await(() -> list.getCount() > 0);
            // Rows 0 and 3 are group names and row 2 is a channel indented by four spaces, so the
            // list mixes groups with their channels.
            assertEquals("News", list.getItemAtPosition(0));
            assertEquals("    Local Weather", list.getItemAtPosition(2));
            assertEquals("Sports", list.getItemAtPosition(3));
            // Loading the list also applied the server's ad placements and frequencies and loaded
            // an AdMob interstitial.
            assertEquals("loopback-admob", LiveNetTV.adPlacements.get(0).getPlacementId());
            assertEquals(2, CertificateUtils.getInterstitialFrequency("startapp"));
            assertTrue(activity.interstitialManager.admobAd.isLoaded());

            // Clicking row 1 opens a dialog of streams; choosing item 1 sets the title to the
            // channel and stream names.
            list.performItemClick(null, 1, 1);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertEquals("Loopback News · SD", activity.getTitle().toString());

            GridView grid = (GridView) activity.findViewById(R.id.player_grid);
            GridAdapter players = (GridAdapter) grid.getAdapter();
            assertEquals(View.VISIBLE, grid.getVisibility());
            // The grid lists 9 players; position 3 is the in-app player.
            assertEquals(9, players.getCount());
            assertEquals("Android", players.getItemAt(3).getTitle());

            // Picking a player uses up the loaded AdMob ad before the web player starts with the
            // stream URL and the server's token.
            grid.performItemClick(null, 3, 3);
            assertEquals(3, players.getSelectedPosition());
            assertFalse(activity.interstitialManager.admobAd.isLoaded());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewFullscreenActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/streams/2.m3u8?token=loopback",
                    started.getStringExtra("url"));
        } finally {
            // Stopped in finally so the server thread and port are released even when an assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerShowsTheFailure() throws Exception {
        HttpServer server = AppServer.start(0);
        // Stopping at once leaves a port with no listener, so the load fails to connect.
        server.stop(0);
        MainActivity activity = startMain(server.getAddress().getPort());
        TextView status = (TextView) activity.findViewById(R.id.status_text);
        String failed = activity.getString(R.string.load_failed);
        // Waits for the load-failed text rather than for list rows, since no channels will arrive.
        await(() -> failed.contentEquals(status.getText()));
        assertEquals(failed, status.getText().toString());
    }
}
