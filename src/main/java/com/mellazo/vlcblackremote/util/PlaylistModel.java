/*
 * Holds a playlist row. The item id and name are fixed, while the current flag can change, so a
 * tap can move the mark between rows without rebuilding the list.
 */
package com.mellazo.vlcblackremote.util;

/**
 * One playlist entry: the server's item id, its name and whether it is the current one.
 */
public class PlaylistModel {

    private final int id;
    private final String name;
    private boolean current;

    public PlaylistModel(int id, String name, boolean current) {
        this.id = id;
        this.name = name;
        this.current = current;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
