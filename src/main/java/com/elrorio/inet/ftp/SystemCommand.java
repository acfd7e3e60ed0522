/*
 * Models a command without parameters; its name is a single string computed once at class load.
 * accept dispatches the command to SystemHandler.handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class SystemCommand extends Command {
    /**
     * Computed during class initialisation, before any instance can exist.
     */
    private static final String strings = decodeString(decodeChars(""));

    public SystemCommand(ConnectionContext connectioncontext) {
        super(connectioncontext);
    }

    @Override
    public String getName() {
        return strings;
    }

    @Override
    public String getParametersString() {
        // The command carries no parameters, so this string is always empty.
        return "";
    }

    /**
     * The handler is cast to SystemHandler, so other handler types throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventhandler) {
        ((SystemHandler) eventhandler).handle(this);
    }

    /**
     * Inputs shorter than two characters have their first character XORed with 73.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            char c = ac[0];
            ac[0] = (char) ((73 ^ c));
        }
        return ac;
    }

    /**
     * The key cycles over five values by index modulo 5.
     */
    private static String decodeString(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            ac[i] = (char) (c ^ ((i % 5 == 0) ? 108
                    : (i % 5 == 1) ? 88 : (i % 5 == 2) ? 74
                            : (i % 5 == 3) ? 92 : 73));
        }
        return new String(ac).intern();
    }
}
