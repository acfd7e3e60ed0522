package com.elrorio.util.reflection;

/**
 * Failure to read or write a property of an object.
 */
public class PropertyException extends Exception {

    private final ObjectProperty property;

    public PropertyException(Throwable cause, ObjectProperty property) {
        super(property != null ? property.getName() : null, cause);
        this.property = property;
    }

    public ObjectProperty getProperty() {
        return property;
    }
}
