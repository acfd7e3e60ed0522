/*
 * Codec for EmptyCommand. write emits only the command name. read takes one token and builds an
 * EmptyCommand when that token matches the name, ignoring case, and returns null otherwise.
 * strings[1] is the charset name used in both directions.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoOpSerializer implements CommandCodec {

    private static final String[] strings = new String[]{
        unscramble(toScrambledChars("")), //0
        unscramble(toScrambledChars("")), //1
        unscramble(toScrambledChars("")), //2
        unscramble(toScrambledChars("")) //3
    };

    public String getName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return EmptyCommand.class;
    }

    public String getHelp() {
        return strings[3];
    }

    /**
     * Reports the command as a feature.
     */
    public boolean isFeature() {
        return true;
    }

    public void write(Command command, OutputStream output) throws IOException {
        // The classes are compared with getClass, so the command must be exactly EmptyCommand and
        // a subclass fails the assertion.
        Assert.areEqual(command.getClass(), getCommandClass(), strings[0]);
        // No quoting and no leading space, so the output is just the encoded name.
        TokenStreamUtil.writeToken(getName(), strings[1], false, false, output);
    }

    public Command read(ConnectionContext connection, InputStream input) throws IOException {
        // Reads up to the first space after skipping leading spaces.
        String commandName = TokenStreamUtil.readToken(input, false, strings[1]);
        if (!(commandName.equalsIgnoreCase(getName()))) {
            // Null tells the caller this codec does not handle the command, so another codec can
            // be tried.
            return null;
        }
        return new EmptyCommand(connection);
    }
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x6C);
        return chars;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String unscramble(char[] chars) {
        for (int i =0;i<chars.length;i++) {
            chars[i] = (char)(chars[i] ^ 
                    (i%5==0?17:(i%5==1?72:(i%5==2?80:(i%5==3?2:0x6C)))));
        }
        return new String(chars).intern();
    }

}
