/*
 * The help command; it hands itself to a visitor, which must implement ListCommandsVisitor.
 */
package com.elrorio.inet.mft.application.shell;

public class ListCommandsAction implements Command {

    public void accept(CommandVisitor visitor, CommandReader reader) {
        ((ListCommandsVisitor) visitor).showCommandList(this, reader);
    }
}
