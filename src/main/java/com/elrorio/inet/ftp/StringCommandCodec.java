/*
 * Encodes and decodes a name token followed by one parameter token, and builds an ArgumentCommand.
 * write emits the name and then getParameter(). read returns null if the first token does not
 * match the name case-insensitively. isFeature reports true.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringCommandCodec implements CommandCodec {

    /**
     * Index 0 is the name, 1 the extra string passed to every TokenStreamUtil call and 2 the help
     * text.
     */
    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public String getName() {
        return strings[0];
    }

    public Class getCommandClass() {
        return ArgumentCommand.class;
    }

    @Override
    public String getHelp() {
        return strings[2];
    }

    @Override
    public boolean isFeature() {
        return true;
    }

    public void write(Command command, OutputStream outputStream) throws IOException {
        ArgumentCommand scmd =
                (ArgumentCommand) command;
        // The name is written with flags false, false and the parameter with false, true, the same
        // pattern SingleArgCommandCodec uses.
        TokenStreamUtil.writeToken(getName(), strings[1], false, false, outputStream);
        TokenStreamUtil.writeToken(scmd.getParameter(), strings[1], false, true, outputStream);
    }

    public Command read(ConnectionContext connectionContext, InputStream inputStream) throws IOException {
        String name = TokenStreamUtil.readToken(inputStream, false, strings[1]);
        if (!name.equalsIgnoreCase(getName())) return null;

        // Unlike SingleArgCommandCodec, this codec passes the parameter on exactly as readToken
        // returns it, with no null-to-empty substitution.
        String p = TokenStreamUtil.readToken(inputStream, true, strings[1]);
        return new ArgumentCommand(connectionContext, p);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 56;

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 17 : (i % 5 == 1)
                    ? 110 : (i % 5 == 2) ? 29 : (i % 5 == 3) ? 113 : 56));
        }
        return new String(chars).intern();
    }
}
