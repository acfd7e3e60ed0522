/*
 * Makes the help command under the name "help", ignoring whatever follows the name on the line.
 */
package com.elrorio.inet.mft.application.shell;

public class ListCommandsCommand implements CommandFactory {

    public String getName() {
        return "help";
    }

    public String getDescription() {
        return "lists the commands";
    }

    public Command create(String line) {
        return new ListCommandsAction();
    }
}
