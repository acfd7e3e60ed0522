/*
 * Sends itself to the visitor as a NameInputDialog, calling restartAllDomains with the reader.
 */
package com.elrorio.inet.mft.application.shell;

public class StartAllAction implements Command {

    public void accept(CommandVisitor visitor, CommandReader reader) {
        ((NameInputDialog) visitor).restartAllDomains(this, reader);
    }
}
