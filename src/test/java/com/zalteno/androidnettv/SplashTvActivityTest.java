/*
 * Checks where SplashTvActivity sends the user based on the default shared preferences: a first
 * start clears stored preferences once, a blocked flag leads to BlockedActivity ahead of any
 * update, a latestVersionCode newer than the build leads to UpdateActivity, and otherwise the user
 * goes to MainActivity. Each start builds a new splash, which finishes itself after starting the
 * next screen.
 */
package com.zalteno.androidnettv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lalink48.livenettv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTvActivityTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private String startSplash() {
        Activity splash = Robolectric.buildActivity(SplashTvActivity.class).setup().get();
        // The splash must finish, leaving only the next screen, whose class name is what the tests
        // compare.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartClearsStoredPreferencesOnceAndOpensMain() {
        prefs.edit().putString("old", "x").putInt("latestVersionCode", 99).commit();
        assertEquals(MainActivity.class.getName(), startSplash());
        // The first start wiped the old entry.
        assertFalse(prefs.contains("old"));

        // A second start leaves the new entry alone, so the clearing runs only once.
        prefs.edit().putString("old", "x").commit();
        startSplash();
        assertTrue(prefs.contains("old"));
    }

    @Test
    public void blockWinsOverUpdateAndUpdateNeedsANewerVersion() {
        String blocked = RuntimeEnvironment.getApplication().getString(R.string.user_blocked);
        // The dataCleared key is preset so the first-start clearing does not erase the blocked
        // flag and version set here.
        prefs.edit().putBoolean("dataCleared4.5.1", true).putBoolean(blocked, true)
                .putInt("latestVersionCode", BuildInfo.versionCode + 1).commit();
        assertEquals(BlockedActivity.class.getName(), startSplash());

        prefs.edit().putBoolean(blocked, false).commit();
        // Once unblocked, a latestVersionCode one above the build leads to the update screen.
        assertEquals(UpdateActivity.class.getName(), startSplash());

        prefs.edit().putInt("latestVersionCode", BuildInfo.versionCode).commit();
        // When the version equals the build, no update is needed.
        assertEquals(MainActivity.class.getName(), startSplash());
    }
}
