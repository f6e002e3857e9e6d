package io.smooch.core;

import android.app.Application;

/**
 * Entry point of the SDK. init keeps the settings and creates the SDK instance that the push
 * services hand on to.
 */
public final class Smooch {

    private static Settings settings;
    private static SdkInstance sdkInstance;

    private Smooch() {
    }

    public static void init(Application application, Settings settings) {
        Smooch.settings = settings;
        sdkInstance = new SdkInstance(application);
    }

    public static Settings getSettings() {
        return settings;
    }

    static SdkInstance getSdkInstance() {
        return sdkInstance;
    }

    public static String getFirebaseCloudMessagingProjectId() {
        return settings != null ? settings.getFirebaseCloudMessagingProjectId() : null;
    }

    public static void setFirebaseCloudMessagingToken(String token) {
        if (sdkInstance != null) {
            sdkInstance.setFirebaseCloudMessagingToken(token);
        }
    }
}
