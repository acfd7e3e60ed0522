/*
 * Shows help for a known command typed with arguments that do not fit it.
 */
package com.elrorio.inet.mft.application.shell;

public interface InvalidCommandVisitor {

    void showHelp(InvalidCommand invalidCommand, CommandReader commandReader);
}
