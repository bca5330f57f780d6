/*
 * Describes a saved server by its address (host and port), name and password, plus a three-state
 * online flag. It is Serializable with a fixed serialVersionUID, so stored copies still read back
 * while the fields stay the same.
 */
package com.mellazo.vlcblackremote.util;

import java.io.Serializable;

/**
 * One saved VLC server. Online is null until a status check has answered.
 */
public class VlcServer implements Serializable {

    private static final long serialVersionUID = 1L;

    String address;
    String name;
    String password;
    /**
     * Boxed so that null can mean not checked yet; setOnline takes a primitive, so once set the
     * flag cannot return to null.
     */
    Boolean online;

    public VlcServer(String address, String name, String password) {
        this.address = address;
        this.name = name;
        this.password = password;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Copies address, name and password from another server into this one.
     */
    public void updateFrom(VlcServer other) {
        // The online flag is left as it was.
        this.address = other.address;
        this.name = other.name;
        this.password = other.password;
    }
}
