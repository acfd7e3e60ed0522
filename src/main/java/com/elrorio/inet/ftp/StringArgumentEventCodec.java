/*
 * Reads and writes StringArgumentEvent as a name token followed by one argument token, and it is
 * not a feature. read returns null when the first token does not match the name, ignoring case.
 * Otherwise it reads the argument and passes it unchanged to a new event. write emits the event's
 * argument after the name.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringArgumentEventCodec implements CommandCodec {
    /**
     * Index 2 is the command name, 0 the help text, and 1 the argument passed to every
     * TokenStreamUtil call.
     */
    private static final String[] strings;
    
    static 
    {
      strings = new String[3];
      strings[0] = decodeString(decodeChars(""));
      strings[1] = decodeString(decodeChars(""));
      strings[2] = decodeString(decodeChars(""));
    }

    public String getName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return StringArgumentEvent.class;
    }

    public String getHelp() {
        return strings[0];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream outputStream)
            throws IOException {
        // The cast is unchecked, so other command classes throw ClassCastException.
        StringArgumentEvent stringargumentevent = (StringArgumentEvent) command;
        TokenStreamUtil.writeToken(getName(), strings[1], false, false, outputStream);
        // The argument token is written with the last flag true, while the name token uses false.
        TokenStreamUtil.writeToken(stringargumentevent.getArgument(), strings[1], false, true, outputStream);
    }

    public Command read(ConnectionContext connectioncontext,
            InputStream inputstream) throws IOException {
        String token = TokenStreamUtil.readToken(inputstream, false, strings[1]);
        if (!token.equalsIgnoreCase(getName()))
            return null;
        // The value goes to the event without any null substitution.
        String argument = TokenStreamUtil.readToken(inputstream, true, strings[1]);
        return new StringArgumentEvent(connectioncontext, argument);
    }

    /**
     * Inputs shorter than two characters have their first character XORed with 4.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            char c = ac[0];
            ac[0] = (char) ((4 ^ c));
        }
        return ac;
    }

    /**
     * The key cycles over five values by index modulo 5, and results are interned.
     */
    private static String decodeString(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            ac[i] = (char) (c ^ ((i % 5 == 0) ? 100 : (i % 5 == 1) ? 35
                    : (i % 5 == 2) ? 116 : (i % 5 == 3) ? 72 : 4));
        }
        return new String(ac).intern();
    }
}
