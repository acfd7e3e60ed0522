package com.elrorio.inet.scp;

import java.util.ArrayList;
import java.util.List;

/**
 * An option of the remote "scp" command line, by its letter.
 */
public enum CommandOption {

    /** {@code -f}: the remote side is the source (sends files). */
    READ('f'),
    /** {@code -t}: the remote side is the sink (receives files). */
    WRITE('t'),
    /** {@code -r}: directories are copied recursively. */
    RECURSIVE('r'),
    /** {@code -p}: modification and access times (and modes) are kept. */
    PRESERVE_FILE_ATTRIBUTES('p'),
    /** {@code -d}: the target must be a directory. */
    TARGET_DIRECTORY('d');

    public final char value;

    CommandOption(char value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException if no option has the letter
     */
    public static CommandOption valueOf(char value) {
        for (CommandOption option : values()) {
            if (option.value == value) {
                return option;
            }
        }
        throw new IllegalArgumentException("Unknown option: " + value);
    }

    /**
     * The given options without the {@code null}s (options left out).
     */
    public static List<CommandOption> list(CommandOption... options) {
        List<CommandOption> list = new ArrayList<CommandOption>();
        for (CommandOption option : options) {
            if (option != null) {
                list.add(option);
            }
        }
        return list;
    }

    public boolean in(CommandLine commandLine) {
        return commandLine.options.contains(this);
    }
}
