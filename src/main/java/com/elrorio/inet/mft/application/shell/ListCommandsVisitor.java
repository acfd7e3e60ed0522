/*
 * Carries out the help command, showing the list of console commands.
 */
package com.elrorio.inet.mft.application.shell;

public interface ListCommandsVisitor {

    void showCommandList(ListCommandsAction shellCommand, CommandReader commandReader);
}
