/*
 * The quit command, also produced at the end of input; its visitor must implement QuitVisitor.
 */
package com.elrorio.inet.mft.application.shell;

public class QuitAction implements Command {

    public void accept(CommandVisitor visitor, CommandReader reader) {
        ((QuitVisitor) visitor).quit(this, reader);
    }
}
