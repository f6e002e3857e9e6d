package com.zalteno.androidnettv;

import android.app.Application;

import com.lalink48.livenettv.R;

import java.util.List;

import io.smooch.core.Settings;
import io.smooch.core.Smooch;

/**
 * The app's Application. Holds the state the screens share while the process lives.
 */
public class LiveNetTV extends Application {

    public static long lastUpdateTime;
    public static int timeOffset;
    /**
     * Ad placements from the app server; the first entry is the AdMob placement.
     */
    public static List<AdPlacement> adPlacements;

    @Override
    public void onCreate() {
        super.onCreate();

        Settings smoochSettings = new Settings(getString(R.string.smooch_app_id));
        smoochSettings.setFirebaseCloudMessagingProjectId(getString(R.string.firebase_project_id));
        Smooch.init(this, smoochSettings);
    }
}
