/*
 * Codec for RangeCommand. write emits the name, then the path, quoted when it contains a space,
 * then start and end, each preceded by a space. read takes the name, returns null if it does not
 * match, ignoring case, and then reads a path and up to two numbers. strings[0] is the charset
 * name used throughout.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TransferProgressSerializer implements CommandCodec {

    private static final String[] strings = new String[]{
        unscramble(toScrambledChars("")), //0
        unscramble(toScrambledChars("")), //1
        unscramble(toScrambledChars("")), //2
    };

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return RangeCommand.class;
    }

    public String getHelp() {
        return strings[2];
    }

    public boolean isFeature() {
        return true;
    }

    public void write(Command command, OutputStream output) throws IOException {
        // Any other command type throws ClassCastException here.
        RangeCommand rangeCommand = (RangeCommand) command;
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, output);
        TokenStreamUtil.writeToken(rangeCommand.getPath(), strings[0], true, true, output);
        TokenStreamUtil.writeToken(rangeCommand.getStart().toString(), strings[0], false, true, output);
        TokenStreamUtil.writeToken(rangeCommand.getEnd().toString(), strings[0], false, true, output);
    }

    public Command read(ConnectionContext connection, InputStream input) throws IOException {
        String commandName = TokenStreamUtil.readToken(input, false, strings[0]);

        if (!commandName.equalsIgnoreCase(getName())) {
            return null;
        }
        // The path is read with readQuotedToken, so a path that write quoted because of its spaces
        // comes back whole.
        String path = TokenStreamUtil.readQuotedToken(input, strings[0]);
        String start = TokenStreamUtil.readToken(input, false, strings[0]);
        String end = TokenStreamUtil.readToken(input, false, strings[0]);
        // Two numbers fill start and end. A single number is taken as the end, with start null. No
        // numbers leave both null. For example, a line with path /a and then 100 gives start null
        // and end 100.
        if (start != null && end != null) {
            // A token that is not numeric throws NumberFormatException from the Long constructor.
            return new RangeCommand(connection, path, new Long(start), new Long(end));
        } else if (start != null) {
            return new RangeCommand(connection, path, null, new Long(start));
        } else {
            return new RangeCommand(connection, path, null, null);
        }
    }
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x30);
        return chars;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String unscramble(char[] chars) {
        for (int i =0;i<chars.length;i++) {
            chars[i] = (char)(chars[i] ^ 
                    (i%5==0?25:(i%5==1?23:(i%5==2?76:(i%5==3?125:0x30)))));
        }
        return new String(chars).intern();
    }

}
