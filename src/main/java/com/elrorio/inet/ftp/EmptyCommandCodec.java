/*
 * Encodes and decodes a command made of one name token with no arguments, and builds a
 * NoArgumentAckCommand on read. write emits only getName(). read consumes one token and compares
 * it case-insensitively with that name, returning null on a mismatch.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyCommandCodec implements CommandCodec {

    /**
     * Index 3 is the command name, 2 the help text, 1 the assertion message and 0 the extra string
     * handed to every TokenStreamUtil call here.
     */
    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public String getName() {
        return strings[3];
    }

    public Class getCommandClass() {
        return NoArgumentAckCommand.class;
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
        // The comparison uses getClass(), so a subclass of NoArgumentAckCommand counts as a
        // different class; strings[1] is the message passed with the check.
        Assert.areEqual(command.getClass(), getCommandClass(), strings[1]);
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, outputStream);
    }

    public Command read(ConnectionContext connectionContext, InputStream inputStream) throws IOException {
        if (!TokenStreamUtil.readToken(inputStream, false, strings[0]).equalsIgnoreCase(getName()))
            return null;

        return new NoArgumentAckCommand(connectionContext);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 51);

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 124 : (i % 5 == 1)
                    ? 2 : (i % 5 == 2) ? 14 : (i % 5 == 3) ? 19 : 51));
        }

        return new String(chars).intern();
    }
}
