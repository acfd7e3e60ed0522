/*
 * Models a command that carries one path, which is validated by Assert.isValidString in the
 * constructor and never changed afterwards. Its parameters string is a fixed prefix from the
 * static table followed directly by the path. accept dispatches the command to a PathHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathCommand extends Command {
    public static final String CMD_PREFIX = "";
    public static final String CMD_SUFFIX = "";
    public static final String ARG_PREFIX = "";
    public static final String ARG_SUFFIX = "";

    private static final String strings[];

    static {
        strings = new String[2];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
    }

    /**
     * Assigned once, after validation, so every instance holds a path that passed
     * Assert.isValidString.
     */
    private final String path;

    public PathCommand(ConnectionContext context, String path) {
        super(context);
        Assert.isValidString(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // The prefix is joined to the path with nothing in between.
        return strings[0] + path;
    }

    /**
     * The handler is cast to PathHandler, so passing any other kind of EventHandler throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventhandler) {
        ((PathHandler) eventhandler).handleType(this);
    }

    /**
     * Inputs shorter than two characters have their first character XORed with 8.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            char c = ac[0];
            ac[0] = (char) ((8 ^ c));
        }
        return ac;
    }

    /**
     * The XOR key repeats every five positions, and interning lets equal results share one
     * instance.
     */
    private static String decodeString(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            ac[i] = (char) (c ^ ((i % 5 == 0) ? 29 : (i % 5 == 1) ? 75
                    : (i % 5 == 2) ? 94 : (i % 5 == 3) ? 18 : 8));
        }
        return new String(ac).intern();
    }
}
