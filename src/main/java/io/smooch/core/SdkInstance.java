package io.smooch.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's state for one initialisation. The push token is kept in shared preferences, so a
 * new instance reads the token that an earlier one stored.
 */
class SdkInstance {

    private static final String PREFERENCES = "io.smooch.core";
    private static final String FIREBASE_CLOUD_MESSAGING_TOKEN = "firebaseCloudMessagingToken";

    private final SharedPreferences preferences;
    private int notificationsReceived;

    SdkInstance(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    void onNotificationReceived() {
        notificationsReceived++;
    }

    int getNotificationsReceived() {
        return notificationsReceived;
    }

    String getFirebaseCloudMessagingToken() {
        return preferences.getString(FIREBASE_CLOUD_MESSAGING_TOKEN, null);
    }

    void setFirebaseCloudMessagingToken(String token) {
        preferences.edit().putString(FIREBASE_CLOUD_MESSAGING_TOKEN, token).apply();
    }
}
