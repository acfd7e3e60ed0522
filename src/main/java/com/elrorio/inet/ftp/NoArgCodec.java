/*
 * Encodes and decodes a parameterless command that maps to StatusCommand. Writing emits only the
 * command name token, and reading accepts a name token that matches and builds a new StatusCommand
 * for the connection. The name, help text, token delimiter and assertion message all come from the
 * strings table.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgCodec implements CommandCodec {

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))};

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public Class getCommandClass() {
        return StatusCommand.class;
    }

    @Override
    public String getHelp() {
        return strings[2];
    }

    @Override
    public boolean isFeature() {
        return false;
    }

    @Override
    public void write(Command message, OutputStream stream) throws IOException {
        Class requiredMessageClass = getCommandClass();
        // An exact class match is required, so even a subclass of StatusCommand fails the
        // assertion, with strings[1] as its message.
        Assert.areEqual(message.getClass(), requiredMessageClass, strings[1]);
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, stream);
    }

    @Override
    public Command read(ConnectionContext context, InputStream stream) throws IOException {
        // The name match ignores case; a token with any other name yields null and no command is
        // built.
        if (!TokenStreamUtil.readToken(stream, false, strings[0]).equalsIgnoreCase(getName())) return null;
        return new StatusCommand(context);
    }

    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {
            // Only input shorter than two characters is changed, by XORing its first character
            // with 15.
            charArray[0] ^= 15;
        }
        return charArray;
    }

    private static String decodeString(char[] encodedChars) {
        // Each character is XORed with a key picked by its index modulo 5, so index 7 uses 26, and
        // the result is interned.
        for (int i = 0, length = encodedChars.length; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 105;
                    break;
                case 1:
                    encodedChars[i] ^= 123;
                    break;
                case 2:
                    encodedChars[i] ^= 26;
                    break;
                case 3:
                    encodedChars[i] ^= 31;
                    break;
                default:
                    encodedChars[i] ^= 15;
            }
        }
        return new String(encodedChars).intern();
    }
}
