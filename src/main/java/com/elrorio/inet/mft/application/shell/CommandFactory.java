package com.elrorio.inet.mft.application.shell;

/**
 * Makes the command of one name from the rest of the line typed at the console.
 */
public interface CommandFactory {

    String getName();

    String getDescription();

    /**
     * @throws IllegalArgumentException if the rest of the line does not fit the command
     */
    Command create(String line);
}
