/*
 * Converts a NoArgumentEvent command to and from its wire form, which is a single name token.
 * write checks that the command's class is exactly NoArgumentEvent and then emits the name. read
 * consumes one token and builds a new event only when that token matches the name, ignoring case;
 * otherwise it returns null. The name, help text, token argument and assertion message all come
 * from a static table that is built once at class load.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgumentEventCodec implements CommandCodec {
    /**
     * Filled once in the static block: index 1 is the command name, 2 the help text, 0 the
     * argument passed to every TokenStreamUtil call, and 3 the message for the class assertion.
     */
    private static final String[] strings;

    static 
    {
      strings = new String[4];
      strings[0] = decodeString(decodeChars(""));
      strings[1] = decodeString(decodeChars(""));
      strings[2] = decodeString(decodeChars(""));
      strings[3] = decodeString(decodeChars(""));
    }

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return NoArgumentEvent.class;
    }

    public String getHelp() {
        return strings[2];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream outputStream)
            throws IOException {
        // The class comparison is exact, so a subclass of NoArgumentEvent fails the assertion too.
        Assert.areEqual(command.getClass(), getCommandClass(), strings[3]);
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, outputStream);
    }

    public Command read(ConnectionContext connectioncontext,
            InputStream inputstream) throws IOException {
        String token = TokenStreamUtil.readToken(inputstream, false, strings[0]);
        // Because the match ignores case, the name token is accepted in any letter case.
        if (!token.equalsIgnoreCase(getName()))
            return null;
        else
            return new NoArgumentEvent(connectioncontext);
    }

    /**
     * When the input has fewer than two characters, its first character is XORed with 114 before
     * decodeString runs.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            char c = ac[0];
            ac[0] = (char) ((114 ^ c));
        }
        return ac;
    }

    private static String decodeString(char ac[]) {
        // Each character is XORed with a key chosen by its index modulo 5; for example, index 7
        // gives 7 % 5 = 2, which selects 115. Interning makes equal results share one String
        // instance.
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            ac[i] = (char) (c ^ ((i % 5 == 0) ? 57
                    : (i % 5 == 1) ? 34 : (i % 5 == 2) ? 115
                            : (i % 5 == 3) ? 116 : 114));
        }
        return new String(ac).intern();
    }
}
