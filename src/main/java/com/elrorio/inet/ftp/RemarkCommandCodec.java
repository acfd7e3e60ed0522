/*
 * Reads and writes RemarkCommand as a name token followed by one argument token. It reports itself
 * as a feature, unlike the no-argument and string-argument codecs. read returns null when the
 * first token is not this command's name, ignoring case. When the argument token is missing, read
 * substitutes an empty string so that the command always receives a non-null path.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class RemarkCommandCodec implements CommandCodec {
    /**
     * Index 2 is the command name, 1 the help text, and 0 the argument passed to every
     * TokenStreamUtil call.
     */
    private static final String[] strings;
    
    static 
    {
      strings = new String[3];
      strings[0] = decodeString(decodeChars(""));
      strings[1] = decodeString(decodeChars(""));
      strings[2] = decodeString(decodeChars(""));
    }
    public String getName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return RemarkCommand.class;
    }

    public String getHelp() {
        return strings[1];
    }

    public boolean isFeature() {
        return true;
    }

    public void write(Command command, OutputStream outputStream)
            throws IOException {
        // The cast is unchecked, so any other command type throws ClassCastException here.
        RemarkCommand remarkcommand = (RemarkCommand) command;
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, outputStream);
        // The argument token is written with the last flag true, while the name token uses false.
        TokenStreamUtil.writeToken(remarkcommand.getPath(), strings[0], false, true, outputStream);
    }

    public Command read(ConnectionContext connectioncontext,
            InputStream inputstream) throws IOException {
        String token = TokenStreamUtil.readToken(inputstream, false, strings[0]);
        if (!token.equalsIgnoreCase(getName()))
            return null;
        // The argument read passes true, whereas the name read passes false.
        String path = TokenStreamUtil.readToken(inputstream, true, strings[0]);
        // A null result is replaced by an empty string before the command is built.
        if (path == null)
            path = "";
        return new RemarkCommand(connectioncontext, path);
    }

    /**
     * Inputs shorter than two characters have their first character XORed with 106.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            char c = ac[0];
            ac[0] = (char) ((106 ^ c));
        }
        return ac;
    }

    /**
     * The key cycles over five values by index modulo 5.
     */
    private static String decodeString(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            ac[i] = (char) (c ^ ((i % 5 == 0) ? 65
                    : (i % 5 == 1) ? 80 : (i % 5 == 2) ? 47
                            : (i % 5 == 3) ? 79 : 106));
        }
        return new String(ac).intern();
    }

}
