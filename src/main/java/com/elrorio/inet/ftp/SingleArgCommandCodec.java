/*
 * Encodes and decodes a name token followed by one path parameter, and builds a PathCommand.
 * isFeature reports false. read returns null when the first token does not match the name
 * case-insensitively; otherwise it always yields a command.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SingleArgCommandCodec implements CommandCodec {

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
        return PathCommand.class;
    }

    @Override
    public String getHelp() {
        return strings[2];
    }

    @Override
    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream outputStream) throws IOException {
        PathCommand pc = (PathCommand) command;
        TokenStreamUtil.writeToken(getName(), strings[1], false, false, outputStream);
        TokenStreamUtil.writeToken(pc.getPath(), strings[1], false, true, outputStream);
    }

    public Command read(ConnectionContext connectionContext, InputStream inputStream) throws IOException {
        if (!TokenStreamUtil.readToken(inputStream, false, strings[1]).equalsIgnoreCase(getName()))
            return null;
        // The parameter is read with the true flag, and a null result is replaced by an empty
        // string, so PathCommand never receives null from this codec.
        String param = TokenStreamUtil.readToken(inputStream, true, strings[1]);
        return new PathCommand(connectionContext, param != null ? param : "");
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 75;

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 26 : (i % 5 == 1)
                    ? 37 : (i % 5 == 2) ? 30 : (i % 5 == 3) ? 127 : 75));
        }

        return new String(chars).intern();
    }
}
