package com.elrorio;

/**
 * Thrown when a setting of a transfer is out of its range.
 */
public class SettingsException extends IllegalArgumentException {

    private final transient Object source;

    public SettingsException(Object source, String message) {
        super(message);
        this.source = source;
    }

    /**
     * @return the object whose setting was refused
     */
    public Object getSource() {
        return source;
    }
}
