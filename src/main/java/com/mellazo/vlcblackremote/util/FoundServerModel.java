/*
 * Holds one scanned server's name and a selected flag. The flag starts false and is set from the
 * row's check box in FoundServerAdapter.
 */
package com.mellazo.vlcblackremote.util;

/**
 * One server found by the scan. The name is its address with the port.
 */
public class FoundServerModel {

    private final String name;
    private boolean selected;

    public FoundServerModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
