package com.zalteno.androidnettv;

import android.app.Application;

import java.util.List;

/**
 * The app's Application. Holds the state the screens share while the process lives.
 */
public class LiveNetTV extends Application {

    public static long lastUpdateTime;
    public static int timeOffset;
    /**
     * Ad placements from the app server; the first entry is the AdMob placement.
     */
    public static List<AdPlacement> categoryList;
}
