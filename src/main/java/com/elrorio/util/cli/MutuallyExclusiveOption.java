/*
 * Option whose name joins its word choices with '|', e.g. {"get", "put"} gives "get|put", and
 * which is found where an argument equals one of the words.
 */
package com.elrorio.util.cli;

import com.elrorio.util.Assert;

/**
 * Option that is one of several words; its value is the word found.
 */
public class MutuallyExclusiveOption extends AbstractOption {

    private final String[] names;

    public MutuallyExclusiveOption(String[] names, boolean required, int position) {
        super(join(names), required, position);
        // Copied so later changes to the caller's array don't change the choices.
        this.names = names.clone();
    }

    private static String join(String[] names) {
        Assert.notNull(names);
        Assert.greater(names.length, 0L, "no names");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                result.append('|');
            }
            result.append(names[i]);
        }
        return result.toString();
    }

    protected boolean found(String argument) {
        for (String name : names) {
            // Exact, case-sensitive comparison.
            if (name.equals(argument)) {
                return true;
            }
        }
        return false;
    }
}
