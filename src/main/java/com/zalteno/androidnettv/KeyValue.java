/*
 * An immutable pair of strings; the one-argument constructor leaves the value null.
 */
package com.zalteno.androidnettv;

public class KeyValue {
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValue(String key) {
        this(key, null);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
