package com.elrorio.inet.mft.transport.web;

/**
 * The user interfaces of the web client: the HTML pages or the applet.
 */
public enum UserInterface {
    HTML,
    APPLET;

    /**
     * Returns the user interface of the given name, in any case.
     *
     * @throws IllegalArgumentException where the name is null or names no user interface
     */
    public static UserInterface fromString(String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }
        return valueOf(name.trim().toUpperCase());
    }
}
