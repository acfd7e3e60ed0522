package com.elrorio.inet.mft.application.shell;

/**
 * A command typed at the console; it hands itself to the method of the console that carries it out.
 */
public interface Command {

    void accept(CommandVisitor visitor, CommandReader reader);
}
