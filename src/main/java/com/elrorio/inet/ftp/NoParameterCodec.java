/*
 * Converts a SystemCommand to and from a wire form of one token. write checks that the command's
 * class is exactly SystemCommand and then emits the name token. read takes one token, compares it
 * with the name ignoring case, and only on a match builds a SystemCommand for the given context.
 * The name, help text, assertion message and the token argument used in both directions all come
 * from a static table decoded at class load.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoParameterCodec implements CommandCodec {

    /**
     * Roles by index: 0 is the argument passed to TokenStreamUtil in both write and read, 1 is the
     * help text, 2 is the assertion message, and 3 is the command name.
     */
    private static final String[] strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    public String getName() {
        return strings[3];
    }

    public Class getCommandClass() {
        return SystemCommand.class;
    }

    public String getHelp() {
        return strings[1];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream outputStream) throws IOException {
        // Comparing classes exactly, rather than with instanceof, rejects subclasses as well as
        // unrelated command types.
        Assert.areEqual(command.getClass(), getCommandClass(), strings[2]);
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, outputStream);
    }

    public Command read(ConnectionContext context, InputStream inputStream) throws IOException {
        String token = TokenStreamUtil.readToken(inputStream, false, strings[0]);
        // A token that does not match yields null rather than an exception; either way, the token
        // has already been consumed from the stream.
        if (!token.equalsIgnoreCase(getName())) return null;
        return new SystemCommand(context);
    }

    // XOR-decodes an obfuscated string literal
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 56;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) (chars[k] ^ (
                    k % 5 == 0 ? 79 :
                            k % 5 == 1 ? 84 :
                                    k % 5 == 2 ? 99 :
                                            k % 5 == 3 ? 42 :
                                                    56
            ));
        }
        return new String(chars).intern();
    }
}
