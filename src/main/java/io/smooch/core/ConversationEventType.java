/*
 * Maps the three conversation event kinds to string values returned by getValue, e.g. TypingStart
 * gives "typing:start".
 */
package io.smooch.core;

public enum ConversationEventType {
    TypingStart("typing:start"),
    TypingStop("typing:stop"),
    ConversationRead("conversation:read");

    private String value;

    ConversationEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
