package io.smooch.core;

/**
 * Lists the message kinds, each tied to the lowercase string returned by getValue, e.g. Carousel
 * gives "carousel".
 */
public enum MessageType {
    Text("text"),
    Image("image"),
    File("file"),
    Carousel("carousel"),
    List("list"),
    Location("location");

    private String value;

    MessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
