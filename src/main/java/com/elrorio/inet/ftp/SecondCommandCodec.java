/*
 * Reads and writes a keyword-plus-value command as a ValueCommand2. It uses the same two-token
 * layout as FirstCommandCodec, but with its own name, help text and delimiter.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SecondCommandCodec implements CommandCodec {

    public String getName() {
        return decodedStrings[1];
    }

    public Class getCommandClass() {
        return ValueCommand2.class;
    }

    public String getHelp() {
        return decodedStrings[0];
    }

    public boolean isFeature() {
        return true;
    }

    public void write(Command command, OutputStream out) throws IOException {
        // The cast means only a ValueCommand2 may be passed, matching getCommandClass; any other
        // Command throws ClassCastException.
        ValueCommand2 sc = (ValueCommand2)command;
        TokenStreamUtil.writeToken(getName(), decodedStrings[2], false, false, out);
        TokenStreamUtil.writeToken(sc.getValue(), decodedStrings[2], false, true, out);
    }

    public Command read(ConnectionContext ctx, InputStream in) throws IOException {
        String keyword = TokenStreamUtil.readToken(in, false, decodedStrings[2]);
        // The keyword is compared ignoring case; on a mismatch null is returned before the value
        // token is read.
        if (!keyword.equalsIgnoreCase(getName())) {
            return null;
        }
        String value = TokenStreamUtil.readToken(in, true, decodedStrings[2]);
        return new ValueCommand2(ctx, value);
    }

    private static final String[] decodedStrings;
    static {
        decodedStrings = new String[]{
                decryptString(stringToChars("")),
                decryptString(stringToChars("")),
                decryptString(stringToChars(""))};
    }private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
           c[0] ^= 50;
        }
        return c;
    }private static String decryptString(char[] c) {
        for (int i = 0, imax = c.length; i < imax; i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0 ? 13 : (i % 5 == 1 ? 123 : (i % 5 == 2 ? 7 : (i % 5 == 3 ? 118 : 50)))));
        }
        return new String(c).intern();
    }}
