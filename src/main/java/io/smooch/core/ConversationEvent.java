package io.smooch.core;

import io.smooch.core.model.ConversationData;
import io.smooch.core.model.UserProfile;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a conversation event.
 */
public final class ConversationEvent implements Serializable {

    private ConversationData data;

    ConversationEvent(ConversationData data) {
        // The empty profile lets getAvatarUrl and getName dereference it without a null check. The
        // passed-in data object itself is modified.
        if (data.getUserProfile() == null) {
            data.setUserProfile(new UserProfile());
        }

        this.data = data;
    }

    /**
     * The time the app maker last read the conversation.
     *
     * @return The Date representing the conversation event, or null if none is set.
     */
    public Date getAppMakerLastRead() {
        // Zero, negative or null yields null. Otherwise the value is scaled by 1000 and truncated,
        // so 1.5 becomes 1500 milliseconds.
        return data.getAppMakerLastRead() == null || !(data.getAppMakerLastRead() > 0) ? null : new Date((long) (1000 * data.getAppMakerLastRead()));
    }

    public String getAvatarUrl() {
        return data.getUserProfile().getAvatarUrl();
    }

    public String getName() {
        return data.getUserProfile().getName();
    }

    /**
     * Gets the role for the triggering user.
     *
     * @return The role of the user.
     */
    public String getRole() {
        return data.getRole();
    }

    public String getType() {
        return data.getType();
    }
}
