/*
 * Serializable, read-only holder of a user's name and avatar URL.
 */
package io.smooch.core.model;

import java.io.Serializable;

public class UserProfile implements Serializable {

    private String avatarUrl;
    private String name;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }
}
