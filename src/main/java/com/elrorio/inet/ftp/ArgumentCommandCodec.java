/*
 * Encodes and decodes one keyword-plus-argument command, carried as an UpperCaseCommand, on a byte
 * stream. write sends the codec name and then the command's value through TokenStreamUtil. read
 * takes one token, gives up when it is not the name, and otherwise reads a second token as the
 * argument. The name, the help text and the extra argument passed to every TokenStreamUtil call
 * all come from one static table built when the class loads.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ArgumentCommandCodec implements CommandCodec {

    // XOR key for the string constants; declared first so it is set before they are decoded
    private static final int[] key = {117, 21, 99, 56, 38};

    /**
     * Roles by index: 2 is the name, 0 the help text, and 1 the second argument of every
     * TokenStreamUtil read and write below.
     */
    private static final String[] strings = new String[]{
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey(""))};

    public String getName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return UpperCaseCommand.class;
    }

    public String getHelp() {
        return strings[0];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command message, OutputStream out) throws IOException {
        UpperCaseCommand cmd = (UpperCaseCommand) message;
        TokenStreamUtil.writeToken(getName(), strings[1], false, false, out);
        TokenStreamUtil.writeToken(cmd.getValue(), strings[1], false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        String text = TokenStreamUtil.readToken(in, false, strings[1]);
        // A keyword other than getName(), compared ignoring case, yields null and no command is
        // built.
        if (!text.equalsIgnoreCase(getName()))
            return null;
        String cmd = TokenStreamUtil.readToken(in, true, strings[1]);
        // A missing argument becomes the empty string, so the command never receives null here.
        return new UpperCaseCommand(context, (cmd != null) ? cmd : "");
    }





    private static char[] prepareKey(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 38);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int keyIdx = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            // The key repeats every five characters: character i uses key[i % 5], so i = 5 reuses
            // key[0] = 117.
            chars[i] = (char) (chars[i] ^ key[keyIdx++ % key.length]);
        }

        return new String(chars).intern();
    }

}
