/*
 * Converts an EmptyReply to and from a wire form of one token. write checks that the command's
 * class is exactly EmptyReply and emits the name token. read takes one token, compares it with the
 * name ignoring case, and only on a match builds an EmptyReply for the given context. The name,
 * help text, assertion message and the token argument shared by both directions come from a static
 * table decoded at class load.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoParameterCodecB implements CommandCodec {

    /**
     * Roles by index: 0 is the help text, 1 is the command name, 2 is the argument given to
     * TokenStreamUtil in both write and read, and 3 is the assertion message.
     */
    private static final String[] strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return EmptyReply.class;
    }

    public String getHelp() {
        return strings[0];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream outputStream) throws IOException {
        // The exact class comparison rejects subclasses as well as other command types before
        // anything is written.
        Assert.areEqual(command.getClass(), getCommandClass(), strings[3]);
        TokenStreamUtil.writeToken(getName(), strings[2], false, false, outputStream);
    }

    public Command read(ConnectionContext context, InputStream inputStream) throws IOException {
        String token = TokenStreamUtil.readToken(inputStream, false, strings[2]);
        // On a mismatch the method returns null rather than throwing, and the token has already
        // been read from the stream.
        if (!token.equalsIgnoreCase(getName())) return null;
        return new EmptyReply(context);
    }

    // XOR-decodes an obfuscated string literal
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 62;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) (chars[k] ^ (
                    k % 5 == 0 ? 96 :
                            k % 5 == 1 ? 67 :
                                    k % 5 == 2 ? 125 :
                                            k % 5 == 3 ? 108 :
                                                    62
            ));
        }
        return new String(chars).intern();
    }
}
