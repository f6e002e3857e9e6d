package io.smooch.core.model;

/**
 * A message as a push carries it: its text and its author's name.
 */
public class MessageData {

    private String text;
    private String name;

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }
}
