/*
 * Wraps an int in an object so a method can hand back a new value, as StringUtils.find does with
 * its position.
 */
package com.mellazo.vlcblackremote.util;

/**
 * An int that a callee can change, such as the position StringUtils.find moves past each match.
 */
public class MutableInt {

    private int value;

    public MutableInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
