package com.evnovik.model;

/**
 * Read-only holder: the name is fixed at construction and has no setter.
 */
public class NameHolder {
    private String name;

    public NameHolder(String unused, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
