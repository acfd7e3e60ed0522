package com.elrorio.inet.mft.application.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the commands typed at the console, one a line: the first word names the command, the rest is its argument.
 */
public class CommandReader {

    private final CommandFactory[] commands;
    private final BufferedReader in;

    public CommandReader(CommandFactory[] commands) {
        this(commands, new InputStreamReader(System.in));
    }

    public CommandReader(CommandFactory[] commands, Reader in) {
        this.commands = commands;
        this.in = new BufferedReader(in);
    }

    /**
     * @return the command of the next line; the quit command at the end of the input
     */
    public Command readCommand() throws IOException {
        String line = in.readLine();
        if (line == null) {
            return new QuitAction();
        }
        line = line.trim();
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String argument = space < 0 ? "" : line.substring(space + 1).trim();
        for (CommandFactory factory : commands) {
            if (name.equalsIgnoreCase(factory.getName())) {
                try {
                    return factory.create(argument);
                } catch (IllegalArgumentException e) {
                    return new InvalidCommand(factory);
                }
            }
        }
        return new UnrecognizedCommand(line);
    }
}
