package com.elrorio.inet.mft.application.shell;

/**
 * A known command typed with arguments that do not fit it.
 */
public class InvalidCommand implements Command {

    private final CommandFactory factory;

    public InvalidCommand(CommandFactory factory) {
        this.factory = factory;
    }

    public CommandFactory getFactory() {
        return factory;
    }

    public void accept(CommandVisitor visitor, CommandReader reader) {
        ((InvalidCommandVisitor) visitor).showHelp(this, reader);
    }
}
