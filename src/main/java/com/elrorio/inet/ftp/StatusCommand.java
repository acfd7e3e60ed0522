/*
 * Models a command without parameters; its name is a single string computed once at class load.
 * accept hands the command to CommandHandler.handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class StatusCommand extends Command {
    /**
     * Initialised during class initialisation, before the constructor can run.
     */
    private static final String strings = decodeString(decodeChars(""));

    public StatusCommand(ConnectionContext connectioncontext) {
        super(connectioncontext);
    }

    @Override
    public String getName() {
        return strings;
    }

    @Override
    public String getParametersString() {
        // The command has no parameters, so this string is always empty.
        return "";
    }

    /**
     * The handler is cast to CommandHandler, so other handler types throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventhandler) {
        ((CommandHandler) eventhandler).handle(this);
    }

    /**
     * Inputs shorter than two characters have their first character XORed with 69.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            char c = ac[0];
            ac[0] = (char) ((69 ^ c));
        }
        return ac;
    }

    /**
     * The key cycles over five values by index modulo 5.
     */
    private static String decodeString(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            ac[i] = (char) (c ^ ((i % 5 == 0) ? 114
                    : (i % 5 == 1) ? 20 : (i % 5 == 2) ? 126
                            : (i % 5 == 3) ? 82 : 69));
        }
        return new String(ac).intern();
    }
}
