/*
 * Keeps the whole trimmed line that named no command and hands it to the visitor's showMenu.
 */
package com.elrorio.inet.mft.application.shell;

/**
 * A line that names no command.
 */
public class UnrecognizedCommand implements Command {

    public static int traceEnabled;

    private final String line;

    public UnrecognizedCommand(String line) {
        this.line = line;
    }

    public String getLine() {
        return line;
    }

    /**
     * The one command that the base CommandVisitor handles directly, without a cast.
     */
    public void accept(CommandVisitor visitor, CommandReader reader) {
        visitor.showMenu(this, reader);
    }
}
