/*
 * Contract for consuming an option's arguments, throwing InvalidArgumentsException when they are
 * invalid.
 */
package com.elrorio.util.cli.ext;

import com.elrorio.util.ListIterator;

public interface OptionParser {

    void parse(Option option, ListIterator<Argument> arguments) throws InvalidArgumentsException;

}
