// Stand-in for the Crashlytics Answers SDK (not served by a registry): called members only.
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Writes each custom event to the Android log under the tag "Answers" instead of sending it.
 */
public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
