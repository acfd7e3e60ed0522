/*
 * Encodes and decodes a keyword-plus-text command carried as a ValidStringCommand. write sends the
 * codec name and then getText() through TokenStreamUtil, using table entry 2 as the shared extra
 * argument. read compares the first token with the name, ignoring case, and returns null on a
 * mismatch. Otherwise it reads one more token with the true flag and wraps it. The table is
 * decoded when the class loads, after key is set.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PathCommandCodec implements CommandCodec {

    // XOR key for the string constants; declared first so it is set before they are decoded
    private static final int[] key = {38, 106, 49, 92, 47};

    /**
     * Roles by index: 0 is the name, 1 the help text, and 2 the extra argument passed to every
     * TokenStreamUtil call.
     */
    private static final String[] strings = new String[]{
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey(""))};

    public String getName() {
        return strings[0];
    }

    public Class getCommandClass() {
        return ValidStringCommand.class;
    }

    public String getHelp() {
        return strings[1];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command message, OutputStream out) throws IOException {
        ValidStringCommand cmd = (ValidStringCommand) message;
        TokenStreamUtil.writeToken(getName(), strings[2], false, false, out);
        TokenStreamUtil.writeToken(cmd.getText(), strings[2], false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        String name = TokenStreamUtil.readToken(in, false, strings[2]);
        if (!name.equalsIgnoreCase(getName()))
            return null;
        String text = TokenStreamUtil.readToken(in, true, strings[2]);
        // Unlike the other codecs, the text is not replaced with an empty default; whatever
        // readToken returned goes straight to the ValidStringCommand constructor.
        return new ValidStringCommand(context, text);
    }







    private static char[] prepareKey(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 47);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int keyIdx = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            // The key wraps every five characters: i = 7 uses key[2] = 49.
            chars[i] = (char) (chars[i] ^ key[keyIdx++ % key.length]);
        }

        return new String(chars).intern();
    }

}
