/*
 * Holds SDK configuration: the app id and optional auth code are fixed at construction, while the
 * service base URL, file provider authorities, Firebase project id and auto-registration flag can
 * be changed afterwards through setters.
 */
package io.smooch.core;

public class Settings {

    private final String appId;
    private String authCode;
    private String serviceBaseUrl;

    /**
     * On by default; the token refresh listener forwards refreshed Firebase tokens only while
     * Smooch's settings report this as true.
     */
    private boolean firebaseCloudMessagingAutoRegistrationEnabled = true;

    /**
     * Stays null unless set; nothing here derives a default.
     */
    private String fileProviderAuthorities = null;

    /**
     * The Firebase project the push token belongs to. Without it no token is forwarded.
     */
    private String firebaseCloudMessagingProjectId;

    public Settings(String appId) {
        // Passes a null auth code, so getAuthCode returns null for settings built this way.
        this(appId, null);
    }

    public Settings(String appId, String authCode) {
        this.appId = appId;
        this.authCode = authCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getFileProviderAuthorities() {
        return fileProviderAuthorities;
    }

    public String getFirebaseCloudMessagingProjectId() {
        return firebaseCloudMessagingProjectId;
    }

    public String getServiceBaseUrl() {
        return serviceBaseUrl;
    }

    public boolean isFirebaseCloudMessagingAutoRegistrationEnabled() {
        return firebaseCloudMessagingAutoRegistrationEnabled;
    }

    public void setFileProviderAuthorities(String fileProviderAuthorities) {
        this.fileProviderAuthorities = fileProviderAuthorities;
    }

    public void setFirebaseCloudMessagingAutoRegistrationEnabled(boolean firebaseCloudMessagingAutoRegistrationEnabled) {
        this.firebaseCloudMessagingAutoRegistrationEnabled = firebaseCloudMessagingAutoRegistrationEnabled;
    }

    public void setFirebaseCloudMessagingProjectId(String firebaseCloudMessagingProjectId) {
        this.firebaseCloudMessagingProjectId = firebaseCloudMessagingProjectId;
    }

    public void setServiceBaseUrl(String serviceBaseUrl) {
        this.serviceBaseUrl = serviceBaseUrl;
    }
}
