/*
 * Reads and writes the StringReply command as two tokens: the name, then the reply text. Reading
 * checks the first token against the name and builds the reply from the second. The name, the help
 * text and the setting both directions hand to TokenStreamUtil come from a table decoded at class
 * load. isFeature reports the command as a feature.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringReplyCodec implements CommandCodec {

    /**
     * Entry 0 is the help text, 1 the setting passed to every TokenStreamUtil call, and 2 the
     * command name.
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))};

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public Class getCommandClass() {
        return StringReply.class;
    }

    @Override
    public String getHelp() {
        return strings[0];
    }

    @Override
    public boolean isFeature() {
        return true;
    }

    @Override
    public void write(Command command, OutputStream stream) throws IOException {
        StringReply reply = (StringReply)command;
        TokenStreamUtil.writeToken(getName(), strings[1], false, false, stream);
        TokenStreamUtil.writeToken(reply.getText(), strings[1], false, true, stream);
    }

    @Override
    public Command read(ConnectionContext context, InputStream stream) throws IOException {
        // A different first token returns null before the text token is read.
        if (!TokenStreamUtil.readToken(stream, false, strings[1]).equalsIgnoreCase(getName())) return null;
        String text = TokenStreamUtil.readToken(stream, true, strings[1]);
        return new StringReply(context, text);
    }

    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 63;
        }
        return charArray;
    }

    /**
     * Each character is XORed in place with a key picked by its index modulo 5, so applying the
     * method twice restores the input.
     */
    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 54;
                    break;
                case 1:
                    encodedChars[i] ^= 72;
                    break;
                case 2:
                    encodedChars[i] ^= 24;
                    break;
                case 3:
                    encodedChars[i] ^= 13;
                    break;
                default:
                    encodedChars[i] ^= 63;
            }
        }
        return new String(encodedChars).intern();
    }
}
