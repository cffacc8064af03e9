package com.tbruyelle.rxpermissions2;

/**
 * Stand-in (skeleton).
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
