/*
 * Receives console commands; its one method shows the menu for an unrecognized command.
 */
package com.elrorio.inet.mft.application.shell;

public interface CommandVisitor {

    void showMenu(UnrecognizedCommand unrecognizedCommand, CommandReader commandReader);
}
