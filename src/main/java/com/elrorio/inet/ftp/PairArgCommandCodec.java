/*
 * Encodes and decodes a command whose name spans two tokens, followed by two string arguments, and
 * builds a StringPairCommand. write emits the name and then both arguments from the command. read
 * checks the name, then reads the two arguments as quoted tokens. A name mismatch makes read
 * return null.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PairArgCommandCodec implements CommandCodec {

    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return StringPairCommand.class;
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
        StringPairCommand sp = (StringPairCommand) command;
        // The name goes out through a single writeToken call with flags false, false, while both
        // arguments use the flag pair true, true.
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, outputStream);
        TokenStreamUtil.writeToken(sp.getFirst(), strings[0], true, true, outputStream);
        TokenStreamUtil.writeToken(sp.getSecond(), strings[0], true, true, outputStream);
    }

    public Command read(ConnectionContext connectionContext, InputStream inputStream) throws IOException {
        // The two tokens are joined with one space before the case-insensitive comparison, so the
        // check can only match when getName() is two tokens separated by a single space. On a
        // mismatch both tokens have already been consumed from the stream.
        if (!(TokenStreamUtil.readToken(inputStream, false, strings[0])
                + ' ' + TokenStreamUtil.readToken(inputStream, false, strings[0]))
                .equalsIgnoreCase(getName())) return null;
        String first = TokenStreamUtil.readQuotedToken(inputStream, strings[0]);
        String second = TokenStreamUtil.readQuotedToken(inputStream, strings[0]);
        return new StringPairCommand(connectionContext, first, second);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 8;

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 43 : (i % 5 == 1)
                    ? 121 : (i % 5 == 2) ? 25 : (i % 5 == 3) ? 32 : 8));
        }

        return new String(chars).intern();
    }
}
