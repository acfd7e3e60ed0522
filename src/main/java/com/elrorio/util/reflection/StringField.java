/*
 * Holds a string field type's default value, checked with Assert.notNull in the constructor; the
 * no-argument constructor passes an empty default.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;

public class StringField extends FieldType {

    public final String defaultValue;
    public static int counter;

    public StringField() {
        this("");
    }

    public StringField(String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    //<editor-fold desc="Getters">
    public String getDefaultValue() {
        return defaultValue;
    }
    //</editor-fold>

}
