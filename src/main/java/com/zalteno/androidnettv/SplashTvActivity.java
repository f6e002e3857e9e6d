/*
 * Routes the app at start-up. On create it resets two LiveNetTV timing fields. On start it clears
 * old preferences once, then opens BlockedActivity, UpdateActivity or MainActivity and closes
 * itself.
 */
package com.zalteno.androidnettv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.lalink48.livenettv.R;

public class SplashTvActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the shared static timing state each time this screen is created, before the next
        // activity runs.
        LiveNetTV.lastUpdateTime = 0;
        LiveNetTV.timeOffset = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        if (!sp.getBoolean("dataCleared4.5.1", false)) {
            // SharedPreferences applies clear() before the puts in the same editor, so every old
            // preference is removed while the new flag survives, and later starts skip this step.
            sp.edit().clear().putBoolean("dataCleared4.5.1", true).apply();
        }

        // The blocked flag takes priority over the version check. An update is required only when
        // a stored latestVersionCode is greater than BuildInfo.versionCode; with nothing stored,
        // the default 0 never is.
        if (sp.getBoolean(getString(R.string.user_blocked), false)) {
            startActivity(new Intent(this, BlockedActivity.class));
        } else if (BuildInfo.versionCode < sp.getInt("latestVersionCode", 0)) {
            startActivity(new Intent(this, UpdateActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash screen from the back stack, so pressing Back on the next
        // screen does not return here.
        finish();
    }
}
