package com.elrorio.util.cli;

import com.elrorio.util.ListIterator;

/**
 * Command line option: parses its value out of the arguments.
 */
public interface Option extends Comparable<Option> {

    String getName();

    boolean isRequired();

    /**
     * @return index of the argument the option must stand at, or Integer.MAX_VALUE for anywhere
     */
    int getPosition();

    /**
     * Finds the option among the arguments, marks the arguments it takes as parsed and returns its value.
     * @return the value, or null if the option is absent (a required option that is absent throws
     * IllegalArgumentException)
     */
    String parse(ListIterator arguments);
}
