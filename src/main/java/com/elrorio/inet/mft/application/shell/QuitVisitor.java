/*
 * Carries out the quit command, whether it was typed or produced at the end of input.
 */
package com.elrorio.inet.mft.application.shell;

public interface QuitVisitor {

    void quit(QuitAction shellCommand, CommandReader commandReader);
}
