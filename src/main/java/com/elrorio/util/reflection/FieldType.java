package com.elrorio.util.reflection;

import java.io.Serializable;

/**
 * Kind of an editable property (text, number, choice, file, ...) with its editing hints; an editor picks its
 * component by the kind.
 */
public abstract class FieldType implements Serializable {
    public static int flag;

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
