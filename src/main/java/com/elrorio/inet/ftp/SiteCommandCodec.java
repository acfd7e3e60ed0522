/*
 * Encodes and decodes a command with a parameter and an optional argument, as OptionalArgCommand.
 * write puts the argument, prefixed with ARGUMENT_PREFIX, before the parameter, and only when
 * StringTools.isValidString accepts it. read expects the same order and uses the prefix test to
 * decide whether the first quoted token is the argument or the parameter. The strings are built in
 * a static block before any method can use them.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SiteCommandCodec implements CommandCodec {

    private static final String ARGUMENT_PREFIX = "";

    private static final String[] strings;

    static {
        String EMPTY = "";
        // Index 1 is the name, 0 the help text and 2 the extra string given to every
        // TokenStreamUtil call.
        strings = new String[]{xorDecode(toXorChars(EMPTY)),
                xorDecode(toXorChars(EMPTY)),
                xorDecode(toXorChars(EMPTY))};
    }

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return OptionalArgCommand.class;
    }

    @Override
    public String getHelp() {
        return strings[0];
    }

    @Override
    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream outputStream) throws IOException {
        OptionalArgCommand oas = (OptionalArgCommand) command;
        TokenStreamUtil.writeToken(getName(), strings[2], false, false, outputStream);
        String arg = oas.getArgument();
        if (StringTools.isValidString(arg)) {
            TokenStreamUtil.writeToken(ARGUMENT_PREFIX + arg, strings[2], false, true, outputStream);
        }
        // The parameter is written unconditionally after the optional argument, matching the order
        // read expects.
        TokenStreamUtil.writeToken(oas.getParameter(), strings[2], false, true, outputStream);
    }

    public Command read(ConnectionContext connectionContext, InputStream inputStream) throws IOException {
        if (!TokenStreamUtil.readToken(inputStream, false, strings[2]).equalsIgnoreCase(getName()))
            return null;
        String arg1 = TokenStreamUtil.readQuotedToken(inputStream, strings[2]);
        String arg2 = TokenStreamUtil.readQuotedToken(inputStream, strings[2]);
        // a leading token carrying the prefix is the optional argument
        if ((arg1 != null) && arg1.startsWith(ARGUMENT_PREFIX))
            return new OptionalArgCommand(connectionContext, arg2 != null ? arg2 : "", arg1);
        // Without a prefixed first token, that token, or an empty string when it is null, becomes
        // the parameter and the argument is set to an empty string; the second token has been read
        // but is not used.
        return new OptionalArgCommand(connectionContext, arg1 != null ? arg1 : "", "");
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 71;

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 55 : (i % 5 == 1)
                    ? 45 : (i % 5 == 2) ? 9 : (i % 5 == 3) ? 97 : 71));
        }

        return new String(chars).intern();
    }
}
