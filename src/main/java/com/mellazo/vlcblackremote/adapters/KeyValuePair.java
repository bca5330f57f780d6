/*
 * Pairs a key, which never changes after construction, with a value that setValue can replace;
 * KVPListItemAdapter shows the value.
 */
package com.mellazo.vlcblackremote.adapters;

/**
 * A value sent to the player (key) and the label shown for it (value).
 */
public class KeyValuePair {

    private final String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
