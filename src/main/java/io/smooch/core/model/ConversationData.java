/*
 * Serializable holder for a conversation participant's profile, app-maker last-read time, role and
 * type; only userProfile can be set.
 */
package io.smooch.core.model;

import java.io.Serializable;

public class ConversationData implements Serializable {

    private UserProfile userProfile;
    /**
     * Boxed, so an absent value stays null rather than 0.
     */
    private Double appMakerLastRead;
    private String role;
    private String type;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Seconds since the epoch, or null when absent.
     */
    public Double getAppMakerLastRead() {
        return appMakerLastRead;
    }

    public String getRole() {
        return role;
    }

    public String getType() {
        return type;
    }
}
